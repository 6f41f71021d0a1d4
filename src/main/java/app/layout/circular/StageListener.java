package app.layout.circular;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.layout.LayoutListener;
import app.layout.AbstractGraphLayouter;

/**
 * After each force pass, moves the layout back so that its circle nodes are centered at the origin,
 * where the layouter measures its radii. Does nothing when the center is fixed or no node is on
 * the circle yet.
 */
class StageListener implements LayoutListener {
  private final CircularOrganicLayouter owner;

  StageListener(CircularOrganicLayouter owner) {
    this.owner = owner;
  }

  public void beforeLayout(AbstractGraphLayouter graph) {
  }

  public void afterLayout(AbstractGraphLayouter graph) {
    if (owner.isCenterFixed()) {
      return;
    }
    double x = 0;
    double y = 0;
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      if (CircularOrganicLayouter.placedNodesOf(owner).getBool(v)) {
        x += graph.getNodeCenterX(v);
        y += graph.getNodeCenterY(v);
        count++;
      }
    }
    if (count == 0) {
      return;
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.moveNode(nc.node(), -x / count, -y / count);
    }
  }
}
