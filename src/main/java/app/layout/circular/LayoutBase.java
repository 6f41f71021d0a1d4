package app.layout.circular;

import app.algo.PlacementStrategy;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;

/**
 * Places nodes evenly on one circle around the origin, the first at the base angle. The radius is
 * at least large enough that each node gets its diagonal plus the node spacing of the circle.
 */
abstract class LayoutBase {
  /** Always 0; the loops of this package test it. */
  static int controlFlag;

  private AbstractGraphLayouter layouter;
  private double baseAngle;
  private double spacing = 100;
  private final double nodeSpacing = 30;
  private final double minDistance = 20;
  private boolean autoAdjust = true;
  private boolean centerFixed = false;
  private final PlacementStrategy placementStrategy = new CenterStrategy();

  AbstractGraphLayouter getLayouter() {
    return layouter;
  }

  void setLayouter(AbstractGraphLayouter layouter) {
    this.layouter = layouter;
  }

  void setBaseAngle(double baseAngle) {
    this.baseAngle = baseAngle;
  }

  /** The radius of the circle when it is not adjusted to the nodes. */
  double getSpacing() {
    return spacing;
  }

  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** The space between two nodes on the circle. */
  double getNodeSpacing() {
    return nodeSpacing;
  }

  /** The smallest distance between two nodes. */
  double getMinDistance() {
    return minDistance;
  }

  /** Whether the radius follows the nodes. */
  boolean isAutoAdjust() {
    return autoAdjust;
  }

  void setAutoAdjust(boolean autoAdjust) {
    this.autoAdjust = autoAdjust;
  }

  boolean isCenterFixed() {
    return centerFixed;
  }

  void setCenterFixed(boolean centerFixed) {
    this.centerFixed = centerFixed;
  }

  PlacementStrategy getPlacementStrategy() {
    return placementStrategy;
  }

  /** The circumference a circle of all nodes of the graph needs. */
  double getLayoutPerimeter() {
    return perimeter(layouter.nodes());
  }

  /**
   * Places the nodes on a circle of at least the given radius and returns the radius used.
   */
  double layoutNodes(NodeCursor nodes, double radius) {
    return placeOnCircle(nodes, radius);
  }

  private double placeOnCircle(NodeCursor nodes, double radius) {
    NodeList list = new NodeList(nodes);
    double r = list.size() < 2 ? radius : Math.max(radius, perimeter(list.getNodeCursor()) / (Math.PI * 2));
    double angle = baseAngle;
    for (NodeCursor nc = list.getNodeCursor(); nc.ok(); nc.next()) {
      layouter.setNodeCenterXY(nc.node(), r * Math.cos(angle), r * Math.sin(angle));
      angle += Math.PI * 2 / list.size();
    }
    return r;
  }

  /** Places the nodes on a circle of at least the given radius. */
  void placeNodes(NodeCursor nodes, double radius) {
    placeOnCircle(nodes, radius);
  }

  private double perimeter(NodeCursor nodes) {
    double sum = 0;
    for (; nodes.ok(); nodes.next()) {
      Node v = nodes.node();
      sum += Math.hypot(layouter.getNodeWidth(v), layouter.getNodeHeight(v)) + nodeSpacing;
    }
    return sum;
  }
}
