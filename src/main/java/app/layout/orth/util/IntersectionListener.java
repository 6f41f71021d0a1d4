/*
 * Receives node pairs from an intersection sweep over partition cells. handlePair tests each pair
 * with CellPartition.cellsIntersect, prints a message for every overlapping pair and sets a flag.
 * isIntersectionFound reports that flag.
 */
package app.layout.orth.util;

import app.geom.IntersectionHandler;
import app.table.ConstantTable;

class IntersectionListener implements IntersectionHandler {
   /**
    * Nothing in the shown code clears this flag, so it tells whether any pair overlapped since
    * construction.
    */
   private boolean found;
   private final CellPartition owner;
   private static final long LOG_KEY = ConstantTable.wrap(-9154668036384731616L, 2122135857166900924L, null).step(260309749820142L);

   IntersectionListener(CellPartition owner) {
      this.owner = owner;
      this.found = false;
   }

   public boolean isIntersectionFound() {
      return this.found;
   }

   public void handlePair(Object o1, Object o2) {
      long key = LOG_KEY ^ 0x4041385e4d5eL;
      Node first = (Node)o1;
      Node second = (Node)o2;
      if(CellPartition.cellsIntersect(first, second)) {
         System.out.println((new StringBuffer()).append("Found intersection partition cells (cell ").append(first).append(" and ").append(second).append(")").toString());
         this.found = true;
      }

   }
}
