package app.layout.orth.util;

import java.util.List;

/**
 * A step of the partition build: {@link #apply} puts obstacles in, {@link #finishNode} is called
 * for each cell once the cells exist.
 */
class BaseStage {
   private ObstacleSet boxes;

   public void apply(LayoutContext ctx, SegmentSorter stats) {
      this.boxes = stats.getObstacles();
   }

   public void reset() {
      this.boxes = null;
   }

   /** Finishes the cell once it exists; nothing here. */
   public void finishNode(Node cell) {
   }

   /** Takes the pending items collected in apply for the cell; none here. */
   public void stashPending(Node cell) {
   }

   /** Hands the pending items of the owner on to the cells it is cut into; none here. */
   public void splitBends(Node owner, List cells) {
   }

   ObstacleSet getBoxes() {
      return this.boxes;
   }
}
