package app.layout.circular;

import app.geom.Bounded;
import app.geom.Rect;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import java.util.ArrayList;
import java.util.List;

/**
 * The box of a node at one moment, with the boxes found to overlap it then (its partners).
 */
class NodeBox implements Bounded, NodeBoundsFilter {
  private final Node node;
  private final Rect bounds;
  private final List<NodeBox> partners = new ArrayList<>();

  NodeBox(Node node, Rect bounds) {
    this.node = node;
    this.bounds = bounds;
  }

  public Rect getBounds() {
    return bounds;
  }

  void addPartner(NodeBox partner) {
    partners.add(partner);
  }

  /** Measured on the node positions of now. */
  public boolean overlaps(double space) {
    AbstractGraphLayouter graph = (AbstractGraphLayouter) node.getGraph();
    Rect own = grow(graph.getNodeBounds(node), space / 2);
    for (NodeBox partner : partners) {
      if (Rect.intersects(own, grow(graph.getNodeBounds(partner.node), space / 2))) {
        return true;
      }
    }
    return false;
  }

  private static Rect grow(Rect r, double d) {
    return new Rect(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d, r.getHeight() + 2 * d);
  }
}
