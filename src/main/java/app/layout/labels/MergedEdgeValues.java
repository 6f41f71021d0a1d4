package app.layout.labels;

import app.graph.BoolMap;
import app.util.DataProviderAdapter;

/**
 * Answers for each edge from one of two providers: from the first where the selector marks the
 * edge, from the second elsewhere. A missing provider answers null.
 */
class MergedEdgeValues extends DataProviderAdapter {
  private final BoolMap selector;
  private final BoolMap marked;
  private final BoolMap unmarked;

  MergedEdgeValues(BoolMap selector, BoolMap marked, BoolMap unmarked) {
    this.selector = selector;
    this.marked = marked;
    this.unmarked = unmarked;
  }

  public Object get(Object edge) {
    BoolMap source = selector.getBool(edge) ? marked : unmarked;
    return source == null ? null : source.get(edge);
  }
}
