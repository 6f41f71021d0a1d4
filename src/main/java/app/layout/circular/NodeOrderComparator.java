package app.layout.circular;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import java.util.Comparator;

/**
 * Orders the circle nodes by the angle of their centers around the origin.
 */
class NodeOrderComparator implements Comparator {
  private final CircularOrganicLayouter owner;
  private final AbstractGraphLayouter graph;

  NodeOrderComparator(CircularOrganicLayouter owner, AbstractGraphLayouter graph) {
    this.owner = owner;
    this.graph = graph;
  }

  public int compare(Object a, Object b) {
    return Double.compare(angle((Node) a), angle((Node) b));
  }

  private double angle(Node v) {
    return Math.atan2(graph.getNodeCenterY(v), graph.getNodeCenterX(v));
  }
}
