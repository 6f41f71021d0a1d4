package app.graph.layout;

/**
 * Gives the engine its default forces and actions: nodes push each other apart and are pulled
 * weakly toward their common center; in a grouped graph the groups hold their nodes together and
 * keep other nodes out (LayoutPipeline); in a graph with a partition grid the nodes stay in their
 * cells (GridSupport).
 */
public class DefaultStep implements ResultConsumer {
   public void accept(LayoutEngine engine) {
      AdaptiveForce repulsion = new AdaptiveForce();
      // (edge length / gap)^1 reaches far enough to untangle the layout.
      repulsion.setDistancePower(1);
      engine.addForceSource(repulsion);
      LayoutPipeline groups = new LayoutPipeline();
      engine.addInitAction(new MassAssigner(groups));
      engine.addPostAction(groups.getFirstStage());
      engine.addPostAction(groups.getSecondStage());
      engine.addPostAction(groups.newStage());
      engine.addForceSource(groups.getPrimaryForce());
      engine.addForceSource(groups.getDefaultForce());
      new GridSupport(engine);
   }
}
