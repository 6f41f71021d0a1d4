/*
 * Wraps a node of a layouter with an index so that nodes can be sorted by the x center of their
 * box, with the index breaking ties. The box is looked up at compare time, so the order follows
 * the current positions.
 */
package app.layout.routing;

import app.util.IntCompare;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.NodeBox;

/**
 * Orders nodes by the horizontal center of their box, then by index.
 */
class NodeOrder implements Comparable {
  private final AbstractGraphLayouter graph;
  private final Node node;
  private int index;

  public NodeOrder(AbstractGraphLayouter graph, Node node, int index) {
    this.graph = graph;
    this.node = node;
    this.index = index;
  }

  public int compareTo(Object o) {
    NodeOrder no = (NodeOrder)o;
    // A wrapper without a node sorts before any wrapper that has one, and compares equal to
    // another wrapper without a node.
    if(node == null) {
      if(o != this && no.node != null) {
        return -1;
      } else {
        return 0;
      }
    }
    if(no.node == null) {
      return 1;
    }
    NodeBox nb1 = graph.getNodeBox(node);
    NodeBox nb2 = graph.getNodeBox(no.node);

    // order along X
    int comp = IntCompare.compare(nb1.getX() + 0.5 * nb1.getWidth(),
        nb2.getX() + 0.5 * nb2.getWidth());

    if(comp == 0) {
      return IntCompare.compare(index, no.index);
    }
    return comp;
  }

	
}
