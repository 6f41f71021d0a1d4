package app.layout2;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * Places the ends of the edges at a node.
 */
interface PortAssignment {
  void assignPorts(AbstractGraphLayouter graph, Node node);
}
