/*
 * Orders ArcSpec entries by their candidates: lower cost first, then lower port type, then a tie
 * rule that depends on the type. CandidateSelector sorts its port entries with it.
 */
package app.layout.routing;

import app.layout.Candidate;
import app.util.IntCompare;
import java.util.Comparator;

class EdgeCandidateComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      final ArcSpec em1 = (ArcSpec) o1;
      final ArcSpec em2 = (ArcSpec) o2;
      final Candidate n1 = em1.getCandidate();
      final Candidate n2 = em2.getCandidate();

      // step 1: cost
      int cmp = IntCompare.compare(n1.getCost(), n2.getCost());
      if (cmp != 0)
        return cmp;

      // step 2: port type
      int ptype1 = n1.getType();
      int ptype2 = n2.getType();
      cmp = IntCompare.compare(ptype1, ptype2);
      if (cmp != 0)
        return cmp;

      // step 3: within each type, by direction or offset, ascending or descending
      if (ptype1 == 1) {
        int dir1 = n1.getDirection();
        int dir2 = n2.getDirection();
        return IntCompare.compare(dir1, dir2);
      } else if (ptype1 == 2) {
        int dir1 = n1.getDirection();
        int dir2 = n2.getDirection();
        return IntCompare.compare(dir2, dir1);
      } else if (ptype1 == 4) {
        int dir1 = n1.getOffset();
        int dir2 = n2.getOffset();
        return IntCompare.compare(dir1, dir2);
      } else {
        int dir1 = n1.getOffset();
        int dir2 = n2.getOffset();
        return IntCompare.compare(dir2, dir1);
      }
    }
}
