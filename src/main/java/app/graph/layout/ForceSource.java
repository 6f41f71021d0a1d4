package app.graph.layout;

/**
 * A force on the nodes: writes the force on one node into the given vector and returns it.
 */
public interface ForceSource {
   Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force);
}
