/*
 * Orders points by x and then by y, treating coordinates within 1e-6 of each other as equal.
 */
package app.layout.orth.util;

import app.geom.Point;
import java.util.Comparator;

class PointComparator implements Comparator {
   private final PointSorter owner;

   PointComparator(PointSorter owner) {
      this.owner = owner;
   }

   public int compare(Object o1, Object o2) {
      Point first = (Point)o1;
      Point second = (Point)o2;
      if(first.getX() < second.getX() - 1.0E-6D) {
         return -1;
      } else if(first.getX() > second.getX() + 1.0E-6D) {
         return 1;
      } else if(first.getY() < second.getY() - 1.0E-6D) {
         return -1;
      } else if(first.getY() > second.getY() + 1.0E-6D) {
         return 1;
      } else {
         // Reached only when both coordinates match within tolerance, so the sum difference is
         // below 2e-6 and truncates to 0, e.g. sums 10.0000015 and 10 give 0.
         double firstSum = first.getX() + first.getY();
         double secondSum = second.getX() + second.getY();
         return (int)(firstSum - secondSum);
      }
   }
}
