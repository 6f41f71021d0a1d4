package app.layout.labels;

import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

/**
 * The state that the relaxation trials of a {@link SpanningLayout} run share: one node map for
 * the marks of the tree test, made once and given back by {@link #dispose()}.
 */
class SearchContext {
  private final AbstractGraphLayouter graph;
  final NodeMap marks;

  SearchContext(AbstractGraphLayouter graph, Object unused) {
    this.graph = graph;
    this.marks = graph.createNodeMap();
  }

  void dispose() {
    graph.disposeNodeMap(marks);
  }
}
