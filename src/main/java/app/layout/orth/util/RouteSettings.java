package app.layout.orth.util;

/**
 * Settings of an {@link EdgeRouter}. At optimization level 0 each edge is searched once, seeing
 * the edges routed before it; at any other level each ungrouped edge is searched again once all
 * paths are known.
 */
public class RouteSettings {
   private byte optimization;

   public byte getOptimization() {
      return this.optimization;
   }

   public void setOptimization(byte optimization) {
      this.optimization = optimization;
   }

   /** The spacing settings: these settings themselves. */
   RouteSettings getSpacing() {
      return this;
   }

   /**
    * The distance routes keep from the segments of other edges where they must keep one: the
    * distance of the grid lines from the node boxes.
    */
   double getEdgeDistance() {
      return CellPartition.GAP;
   }
}
