package app.layout.circular;

import app.geom.Point;
import app.graph.NodeMap;
import app.graph.layout.ForceAccumulator;
import app.graph.layout.ForceContext;
import app.graph.layout.NodeInfo;
import app.graph.layout.SpringForce;
import app.graph.layout.Vector3;

/**
 * The spring of the radial pass. A circle node is pulled to the point of the circle (radius: the
 * rest length) at the angle it had when first seen, which is kept in the layouter's saved-nodes
 * map; the pull is the distance over the stiffness. Other nodes feel the plain spring toward the
 * center.
 */
class RadialPlacement extends SpringForce {
  private final CircularOrganicLayouter owner;

  RadialPlacement(CircularOrganicLayouter owner) {
    this.owner = owner;
  }

  public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
    if (!CircularOrganicLayouter.placedNodesOf(owner).getBool(info.getNode())) {
      return super.applyForce(info, context, force);
    }
    NodeMap saved = CircularOrganicLayouter.savedNodesOf(owner);
    Point place = (Point) saved.get(info.getNode());
    if (place == null) {
      double angle = Math.atan2(info.getCenterY() - getOffset().getY(), info.getCenterX() - getOffset().getX());
      place = new Point(getOffset().getX() + getRestLength() * Math.cos(angle), getOffset().getY() + getRestLength() * Math.sin(angle));
      saved.set(info.getNode(), place);
    }
    double dx = place.getX() - info.getCenterX();
    double dy = place.getY() - info.getCenterY();
    double stiffness = getStiffness() > 0 ? getStiffness() : 1;
    force.set(dx / stiffness, dy / stiffness, 0);
    return force;
  }
}
