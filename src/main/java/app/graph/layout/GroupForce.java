package app.graph.layout;

/**
 * Pulls a node that lies in a group toward the group's center once it is farther from it than
 * the group's radius less its own radius: by the excess over the edge length.
 */
final class GroupForce implements ForceSource {
   private final LayoutPipeline pipeline;

   GroupForce(LayoutPipeline pipeline) {
      this.pipeline = pipeline;
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      NodeInfo group = info.getPartner();
      if (pipeline.grouping == null || group == null) {
         return force;
      }
      double dx = group.getCenterX() - info.getCenterX();
      double dy = group.getCenterY() - info.getCenterY();
      double distance = Math.sqrt(dx * dx + dy * dy);
      double excess = distance - Math.max(0.0D, group.getRadius() - info.getRadius());
      if (distance > 0.0D && excess > 0.0D) {
         double strength = excess / context.getEdgeLength();
         force.add(dx / distance * strength, dy / distance * strength, 0.0D);
      }
      return force;
   }
}
