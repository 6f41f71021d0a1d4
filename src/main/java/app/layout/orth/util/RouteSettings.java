package app.layout.orth.util;

/**
 * Settings of an {@link EdgeRouter}. At optimization level 0 each edge is searched once, seeing
 * the edges routed before it; at any other level each ungrouped edge is searched again once all
 * paths are known. The maximum duration limits the time of a run ({@link AdaptiveTimer}).
 */
public class RouteSettings {
   private byte optimization;
   private long maximumDuration = Long.MAX_VALUE;

   public byte getOptimization() {
      return this.optimization;
   }

   public void setOptimization(byte optimization) {
      this.optimization = optimization;
   }

   /**
    * The time in milliseconds after which a run stops searching: the edges not routed by then keep
    * their paths. {@link Long#MAX_VALUE} (the default) is no limit.
    */
   public long getMaximumDuration() {
      return this.maximumDuration;
   }

   public void setMaximumDuration(long maximumDuration) {
      this.maximumDuration = maximumDuration;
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
