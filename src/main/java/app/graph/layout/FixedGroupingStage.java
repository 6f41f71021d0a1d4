/*
 * Layout stage whose only work is to release the fixed-group forces that the given EdgeLabelLayout
 * set up, by calling its flush.
 */
package app.graph.layout;

class FixedGroupingStage implements LayoutStage {
   private final FixedGroupLayouter owner;
   private final EdgeLabelLayout fixedGroupingInitializer;

   FixedGroupingStage(FixedGroupLayouter owner, EdgeLabelLayout fixedGroupingInitializer) {
      this.owner = owner;
      this.fixedGroupingInitializer = fixedGroupingInitializer;
   }

   public void apply(ForceContext context, GraphLayoutInfo info) {
      this.fixedGroupingInitializer.flush(info);
   }
}
