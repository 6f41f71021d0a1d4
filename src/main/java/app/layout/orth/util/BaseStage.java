package app.layout.orth.util;

/**
 * A step of the partition build: {@link #apply} puts obstacles in, {@link #finishNode} is called
 * for each cell once the cells exist.
 */
abstract class BaseStage {
   private ObstacleSet boxes;

   public void apply(LayoutContext ctx, SegmentSorter stats) {
      this.boxes = stats.getObstacles();
   }

   public void reset() {
      this.boxes = null;
   }

   public abstract void finishNode(Node cell);

   ObstacleSet getBoxes() {
      return this.boxes;
   }
}
