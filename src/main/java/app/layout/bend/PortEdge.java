package app.layout.bend;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;

/**
 * An edge end on a side of its node, as the port assignment of {@link RoutingContext} spreads
 * them: the edge, the node, whether it is the source end, the side, and the position of the
 * path where it has turned away from the side (its next bend). As a {@link SegmentInfo} it tells
 * whether its end segment is vertical, so {@link NodeDistanceComparator} measures x distances for
 * the ends of a top or bottom side.
 */
class PortEdge implements SegmentInfo {
  final Edge edge;
  final Node node;
  final boolean source;
  final byte side;
  Point position;

  PortEdge(Edge edge, Node node, boolean source, byte side, Point position) {
    this.edge = edge;
    this.node = node;
    this.source = source;
    this.side = side;
    this.position = position;
  }

  public boolean isVerticalSide() {
    return side == PortSides.SIDE_TOP || side == PortSides.SIDE_BOTTOM;
  }

  public double getX() {
    return position.x;
  }

  public double getY() {
    return position.y;
  }
}
