package app.graph.layout;

/**
 * Acts on one node with the force computed for it.
 */
interface ForceHandler {
   void applyForce(LayoutNode node, ForceContext context, MutableVector result);
}
