package app.layout.grouping;

import app.layout.AbstractGraphLayouter;
import app.graph.Node;
import app.graph.NodeList2;

import java.awt.geom.Rectangle2D;

/**
 * A provider for bounds.
 *
 */
public interface BoundsProvider {
  /**
   * Returns the layout bounds for the specified group node.
   * @param graph the graph containing the node.
   * @param node the node whose bounding box should be computed.
   * @param contents the list of nodes contents that should
   * fit into the returned bounds.
   * @return the layout bounds of the specified node.
   */
  Rectangle2D getNodeBounds(AbstractGraphLayouter graph, Node node, NodeList2 contents);
}
