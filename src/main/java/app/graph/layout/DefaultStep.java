package app.graph.layout;

/**
 * Gives the engine its default force: nodes push each other apart.
 */
public class DefaultStep implements ResultConsumer {
   public void accept(LayoutEngine engine) {
      RepulsiveForce repulsion = new RepulsiveForce();
      // (edge length / gap)^1 reaches far enough to untangle the layout.
      repulsion.setExponent(1);
      engine.addBkItem(repulsion);
   }
}
