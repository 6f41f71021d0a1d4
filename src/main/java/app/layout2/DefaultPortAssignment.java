package app.layout2;

import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * Mode 0 puts the edge ends at the node's centre; mode 1 puts the incoming edges at the middle of
 * its top side and the outgoing ones at the middle of its bottom side.
 */
class DefaultPortAssignment implements PortAssignment {
  private final byte mode;

  DefaultPortAssignment(byte mode) {
    this.mode = mode;
  }

  byte getMode() {
    return mode;
  }

  public void assignPorts(AbstractGraphLayouter graph, Node node) {
    double h = mode == 1 ? graph.getNodeHeight(node) / 2 : 0;
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      graph.setTargetOffset(ec.edge(), new Point(0, 0 - h));
    }
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      graph.setSourceOffset(ec.edge(), new Point(0, h));
    }
  }
}
