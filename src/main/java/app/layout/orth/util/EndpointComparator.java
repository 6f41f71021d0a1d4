/*
 * Sorts endpoints ascending by their assignment's order, or by their owner's index when no
 * assignment is set, comparing both on one integer scale.
 */
package app.layout.orth.util;

import app.util.IntCompare;
import java.util.Comparator;

class EndpointComparator implements Comparator {
   public int compare(Object o1, Object o2) {
      Endpoint first = (Endpoint)o1;
      Endpoint second = (Endpoint)o2;
      return IntCompare.compare(first.getAssignment() != null?first.getAssignment().getOrder():first.getOwner().getIndex(), second.getAssignment() != null?second.getAssignment().getOrder():second.getOwner().getIndex());
   }
}
