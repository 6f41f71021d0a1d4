package app.layout2;

import app.geom.Point;
import app.graph.NodeList;
import app.layout.DefaultEdgePath;
import app.layout.EdgePath;

/**
 * A subtree shape as the placers and routers of the tree layout work on it: it can be shifted and
 * aligned by its settings, and it carries a pen that draws the path of the edge to it point by
 * point.
 */
class LayoutContext {
  private final AlignmentBase settings;
  private final StyleLookup shape;
  private final EdgePath path = new DefaultEdgePath();
  private double x;
  private double y;
  private Point start;
  private Point end;

  LayoutContext(AlignmentBase settings, StyleLookup shape) {
    this.settings = settings;
    this.shape = shape;
  }

  AlignmentBase getSettings() {
    return settings;
  }

  /** The shape; its anchor is where the edge from the parent ends. */
  StyleLookup getBox() {
    return shape;
  }

  /** The nodes of the shape, its own node first. */
  NodeList getSubtreeNodes() {
    NodeList nodes = new NodeList();
    shape.collectNodes(nodes);
    return nodes;
  }

  /** The value of the layout's {@link Orientation}: the tree flows down. */
  int getOrientationValue() {
    return 0;
  }

  /** Moves the shape along its row. */
  void shift(double d) {
    shape.move(d, 0);
  }

  void moveTo(double x, double y) {
    this.x = x;
    this.y = y;
  }

  double getX() {
    return x;
  }

  double getY() {
    return y;
  }

  /** Adds the pen position to the path, unless the path ends there already. */
  void commit() {
    int n = path.bendCount();
    if (n > 0 && path.getBend(n - 1).getX() == x && path.getBend(n - 1).getY() == y) {
      return;
    }
    path.addBend(x, y);
    if (start == null) {
      start = new Point(x, y);
    }
  }

  /** Ends the path at the pen position. */
  void finish() {
    end = new Point(x, y);
  }

  /** The points committed so far. */
  EdgePath getPath() {
    return path;
  }

  double getStartX() {
    return start.getX();
  }

  double getStartY() {
    return start.getY();
  }

  double getEndX() {
    return end.getX();
  }

  double getEndY() {
    return end.getY();
  }
}
