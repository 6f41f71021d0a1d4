package app.graph.layout;

/**
 * Sets the lengths of each run: the edge length is the engine's mean spacing times the scale, the
 * node distance is the minimum spacing. Added as a step, it runs as an init action.
 */
public class SpacingPolicy implements ResultConsumer, LayoutAction {
   /** Always false; the engine's loops test it. */
   public static boolean singleStep;
   /** Always false; the forces' loops test it. */
   public static boolean enabled;
   private double scale = 1.0D;
   private double minSpacing = 10.0D;

   public void setScale(double scale) {
      this.scale = scale;
   }

   public void setMinSpacing(double minSpacing) {
      this.minSpacing = minSpacing;
   }

   public void accept(LayoutEngine engine) {
      engine.addInitAction(this);
   }

   public void apply(RunContext context, GraphLayoutInfo info) {
      context.setEdgeLength((context.getEngine().getSpacingX() + context.getEngine().getSpacingY()) / 2.0D * this.scale);
      context.setNodeDistance(this.minSpacing);
   }
}
