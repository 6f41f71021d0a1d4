package app.graph.layout;

import app.graph.NodeCursor;

/**
 * Pushes a node away from every node whose surface is nearer than the spacing, the harder the
 * nearer: a gap of 0 gives 1, a gap of the spacing 0.
 */
public class RepulsiveForce2 implements ForceSource {
   private double spacing = 10.0D;

   public void setSpacing(double spacing) {
      this.spacing = spacing;
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      LayoutInfo layoutInfo = context.getLayoutInfo();
      for (NodeCursor nc = layoutInfo.getGraph().nodes(); nc.ok(); nc.next()) {
         if (nc.node() == info.getNode()) {
            continue;
         }
         NodeInfo other = layoutInfo.getNodeInfo(nc.node());
         double dx = info.getCenterX() - other.getCenterX();
         double dy = info.getCenterY() - other.getCenterY();
         double distance = Math.sqrt(dx * dx + dy * dy);
         double gap = Math.max(0.0D, distance - info.getRadius() - other.getRadius());
         if (distance > 0.0D && gap < this.spacing) {
            double strength = (this.spacing - gap) / this.spacing;
            force.add(dx / distance * strength, dy / distance * strength, 0.0D);
         }
      }
      return force;
   }
}
