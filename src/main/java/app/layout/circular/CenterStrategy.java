/*
 * Orders a graph's nodes for placement by the angle that Math.atan2 gives from the set center to
 * each node's center, which runs from just above minus pi up to pi. The graph must be an
 * AbstractGraphLayouter, or the cast fails.
 */
package app.layout.circular;

import app.algo.PlacementStrategy;
import app.geom.Point;
import app.graph.Graph;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;

/**
 * Places around a center: the nodes are ordered by the angle of their centers around it.
 */
class CenterStrategy implements PlacementStrategy {
  private Point center = new Point();

  Point getCenter() {
    return center;
  }

  void setCenter(Point center) {
    this.center = center;
  }

  public NodeCursor orderNodes(Graph graph) {
    final AbstractGraphLayouter g = (AbstractGraphLayouter) graph;
    NodeList2 order = new NodeList2(graph.nodes());
    // Example: with center (0,0), a node at (0,-1) has angle -pi/2 and one at (-1,0) has angle pi,
    // so the first sorts ahead.
    order.sort((a, b) -> Double.compare(
        Math.atan2(g.getNodeCenterY((app.graph.Node) a) - center.getY(), g.getNodeCenterX((app.graph.Node) a) - center.getX()),
        Math.atan2(g.getNodeCenterY((app.graph.Node) b) - center.getY(), g.getNodeCenterX((app.graph.Node) b) - center.getX())));
    return order.nodes();
  }
}
