/*
 * Read-only view of a layout run: per-node and per-edge data, coordinate bounds, spacing, padding,
 * scale, the iteration number and the graph being laid out.
 */
package app.graph.layout;

import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

public interface LayoutInfo {
  NodeInfo getNodeInfo(Node node);

  Extent getEdgeInfo(Edge edge);

  int getNodeCount();

  double getMinX();

  double getMinY();

  double getMaxX();

  double getMaxY();

  double getSpacingX();

  double getSpacingY();

  double getPadding();

  double getScale();

  Vector3 getBounds();

  int getIteration();

  AbstractGraphLayouter getGraph();
}
