package app.layout2;

import app.geom.Bounds;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The shape of a subtree while the tree is laid out: its root node's box, the anchor where the
 * parent's edge meets it, its bounds and its four border lines (0 top, 1 right, 2 bottom, 3 left).
 * Shapes connected to it are moved along with it.
 */
public class StyleLookup {
  private final Node node;
  private double originX;
  private double originY;
  private double anchorX;
  private double anchorY;
  /** Where the edge to the parent leaves the subtree towards the parent. */
  public double connectorX;
  public double connectorY;
  private final Rectangle2D.Double bounds;
  private final Bounds[] borders;
  private final List<StyleLookup> connected = new ArrayList<>();

  /** The shape of the node alone, with the node's top left at x, y. */
  StyleLookup(Node node, double x, double y, double width, double height) {
    this.node = node;
    this.originX = x;
    this.originY = y;
    this.anchorX = connectorX = x + width / 2;
    this.anchorY = connectorY = y + height / 2;
    bounds = new Rectangle2D.Double(x, y, width, height);
    borders = new Bounds[]{new Bounds(x, x + width, y, true), new Bounds(y, y + height, x + width),
        new Bounds(x, x + width, y + height), new Bounds(y, y + height, x, true)};
  }

  public Node getNode() {
    return node;
  }

  public double getOriginX() {
    return originX;
  }

  public double getOriginY() {
    return originY;
  }

  public Rectangle2D getBounds() {
    return bounds;
  }

  public double getAnchorX() {
    return anchorX;
  }

  public double getAnchorY() {
    return anchorY;
  }

  /** Stretches the bounds of the shape to the rectangle; its border lines take it in. */
  public void setBounds(double x, double y, double width, double height) {
    bounds.setRect(x, y, width, height);
    mergeBorders(x, y, x + width, y + height);
  }

  /** Takes the line between the two points into the shape. */
  public void addLine(double x1, double y1, double x2, double y2) {
    bounds.add(x1, y1);
    bounds.add(x2, y2);
    mergeBorders(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
  }

  public double getBottom() {
    return bounds.getMaxY();
  }

  private void mergeBorders(double x1, double y1, double x2, double y2) {
    borders[0].mergeWith(new Bounds(x1, x2, y1, true));
    borders[1].mergeWith(new Bounds(y1, y2, x2));
    borders[2].mergeWith(new Bounds(x1, x2, y2));
    borders[3].mergeWith(new Bounds(y1, y2, x1, true));
  }

  /** Sets the anchor and the connector point. */
  public void setAnchors(double anchorX, double anchorY, double connectorX, double connectorY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.connectorX = connectorX;
    this.connectorY = connectorY;
  }

  /** The border line of a side (0 top, 1 right, 2 bottom, 3 left) of all connected nodes. */
  public Bounds getBorderLine(int side) {
    return borders[side];
  }

  /** Moves this shape and every shape connected to it. */
  public void move(double dx, double dy) {
    originX += dx;
    originY += dy;
    anchorX += dx;
    anchorY += dy;
    connectorX += dx;
    connectorY += dy;
    bounds.x += dx;
    bounds.y += dy;
    for (int side = 0; side < 4; side++) {
      borders[side].shiftX(side % 2 == 0 ? dx : dy);
      borders[side].shiftY(side % 2 == 0 ? dy : dx);
    }
    for (StyleLookup s : connected) {
      s.move(dx, dy);
    }
  }

  /** Joins the other shape into this one: it moves with this one, and counts for its border. */
  public void connect(StyleLookup other) {
    connected.add(other);
    bounds.add(other.bounds);
    for (int side = 0; side < 4; side++) {
      borders[side].mergeWith(other.borders[side]);
    }
  }

  /** Adds the node of this shape and those of the shapes connected to it. */
  void collectNodes(NodeList nodes) {
    nodes.add(node);
    for (StyleLookup s : connected) {
      s.collectNodes(nodes);
    }
  }

  /** Places the nodes of this shape and of all shapes connected to it. */
  void apply(AbstractGraphLayouter graph) {
    graph.setNodeLocationXY(node, originX, originY);
    for (StyleLookup s : connected) {
      s.apply(graph);
    }
  }
}
