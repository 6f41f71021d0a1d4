package app.graph.layout;

/**
 * Every stage and force is built with this pipeline, so they share its grouping and descendants.
 * newStage returns a new refiner on each call, while the getters return the same instances.
 */
final class LayoutPipeline {
   LayoutStage firstStage;
   LayoutStage secondStage;
   ForceSource primaryForce;
   ForceSource defaultForce;
   app.layout.grouping.GraphContext grouping;
   app.graph.NodeList2 descendants;

   public LayoutPipeline() {
      this.firstStage = new GroupSizer(this);
      this.secondStage = new GroupPlacer(this);
      this.primaryForce = new GroupForce(this);
      this.defaultForce = new AttractiveForce();
   }

   public LayoutStage getFirstStage() {
      return this.firstStage;
   }

   public LayoutStage getSecondStage() {
      return this.secondStage;
   }

   public ForceSource getDefaultForce() {
      return this.defaultForce;
   }

   public ForceSource getPrimaryForce() {
      return this.primaryForce;
   }

   public LayoutStage newStage() {
      return new GroupRefiner(this);
   }

   static app.layout.grouping.GraphContext getGrouping(LayoutPipeline pipeline) {
      return pipeline.grouping;
   }

   static void setGrouping(LayoutPipeline pipeline, app.layout.grouping.GraphContext grouping) {
      pipeline.grouping = grouping;
   }

   static app.graph.NodeList2 getDescendants(LayoutPipeline pipeline) {
      return pipeline.descendants;
   }

   static void setDescendants(LayoutPipeline pipeline, app.graph.NodeList2 descendants) {
      pipeline.descendants = descendants;
   }
}
