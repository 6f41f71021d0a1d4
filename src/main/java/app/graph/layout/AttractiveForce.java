package app.graph.layout;

/**
 * A weak pull of every node toward the mean of all node centers, which keeps parts of the graph
 * that no edge joins near each other: 0.1 times the distance over the edge length.
 */
final class AttractiveForce implements ForceSource {
   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      GraphLayoutInfo layout = (GraphLayoutInfo) context.getLayoutInfo();
      int count = layout.getNodeCount();
      double dx = GraphLayoutInfo.positionSum(layout).getX() / count - info.getCenterX();
      double dy = GraphLayoutInfo.positionSum(layout).getY() / count - info.getCenterY();
      double distance = Math.sqrt(dx * dx + dy * dy);
      if (distance > 0.0D) {
         double strength = 0.1D * distance / context.getEdgeLength();
         force.add(dx / distance * strength, dy / distance * strength, 0.0D);
      }
      return force;
   }
}
