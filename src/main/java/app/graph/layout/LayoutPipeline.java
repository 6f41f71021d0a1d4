package app.graph.layout;

/**
 * Every stage and force is built with this pipeline, so they share its graphInfo and tree.
 * newStage returns a new refiner on each call, while the getters return the same instances.
 */
final class LayoutPipeline {
   LayoutStage firstStage;
   LayoutStage secondStage;
   ForceSource primaryForce;
   ForceSource defaultForce;
   app.layout.grouping.GraphContext graphInfo;
   app.base.NodeList2 tree;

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
}
