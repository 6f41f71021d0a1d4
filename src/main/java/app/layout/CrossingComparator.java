package app.layout;

import java.util.Comparator;

/**
 * Orders the wires crossing a band boundary of a {@link BandLayout} from top to bottom, so the
 * top one gets the outermost lane and the wires nest without crossing.
 */
class CrossingComparator implements Comparator
{
  CrossingComparator(BandLayout layout) {
  }

  public int compare(Object o1, Object o2) {
    return Double.compare(((EdgeEntry) o1).position, ((EdgeEntry) o2).position);
  }
}
