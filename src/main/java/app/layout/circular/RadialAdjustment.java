package app.layout.circular;

import app.graph.NodeCursor;
import app.graph.layout.GraphLayoutInfo;
import app.graph.layout.LayoutAction;
import app.graph.layout.LayoutNode;
import app.graph.layout.RunContext;

/**
 * After each step, moves every circle node whose distance from the origin is more than the
 * tolerance off the radius back to the nearer edge of that band, keeping its direction.
 */
class RadialAdjustment implements LayoutAction {
  private final CircularOrganicLayouter owner;
  private double radius;
  private double tolerance;

  RadialAdjustment(CircularOrganicLayouter owner) {
    this.owner = owner;
  }

  void setRadius(double radius) {
    this.radius = radius;
  }

  void setTolerance(double tolerance) {
    this.tolerance = tolerance;
  }

  public void apply(RunContext context, GraphLayoutInfo info) {
    for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
      if (!CircularOrganicLayouter.placedNodesOf(owner).getBool(nc.node())) {
        continue;
      }
      LayoutNode node = info.getLayoutNode(nc.node());
      double distance = Math.hypot(node.getCenterX(), node.getCenterY());
      double target = Math.max(radius - tolerance, Math.min(radius + tolerance, distance));
      if (distance > 0 && target != distance) {
        node.setPosition(node.getCenterX() * target / distance, node.getCenterY() * target / distance, 0);
      }
    }
  }
}
