package app.layout.labels;

import app.graph.BoolMap;
import app.util.DataProviderAdapter;

/**
 * The node ids during a {@link SpanningLayout} run: the given ids, and for the nodes the run adds
 * the node itself, so every node has a distinct id.
 */
class EdgeValueView extends DataProviderAdapter {
  private final SpanningLayout layout;
  private final BoolMap ids;

  EdgeValueView(SpanningLayout layout, BoolMap ids) {
    this.layout = layout;
    this.ids = ids;
  }

  public Object get(Object node) {
    Object id = ids.get(node);
    return id != null ? id : node;
  }
}
