package app.layout.routing;

import app.util.IntCompare;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.NodeBox;

/**
 * Orders nodes by the horizontal center of their box, then by index.
 */
class NodeOrder implements Comparable {
  private final AbstractGraphLayouter g;
  private final Node n;
  private int i;

  public NodeOrder(AbstractGraphLayouter g, Node n, int i) {
    this.g = g;
    this.n = n;
    this.i = i;
  }

  public int compareTo(Object o) {
    NodeOrder no = (NodeOrder)o;
    // A null node sorts before any other node and equals another null.
    if(n == null) {
      if(o != this && no.n != null) {
        return -1;
      } else {
        return 0;
      }
    }
    if(no.n == null) {
      return 1;
    }
    NodeBox nb1 = g.getNodeBox(n);
    NodeBox nb2 = g.getNodeBox(no.n);

    // order along X
    int comp = IntCompare.compare(nb1.getX() + 0.5 * nb1.getWidth(),
        nb2.getX() + 0.5 * nb2.getWidth());

    if(comp == 0) {
      return IntCompare.compare(i, no.i);
    }
    return comp;
  }

	
}
