package app.layout2;

import app.graph.Edge;

/**
 * Told of each edge routed for a folded cluster.
 */
interface LayoutSink {
  void edgeRouted(Edge edge);
}
