package app.layout.labels;

import app.util.DataProviderAdapter;

import java.util.Set;

/**
 * Marks the edges a {@link SpanningLayout} leaves to its router: those neither in the tree nor at
 * a group node.
 */
class NodeFilter extends DataProviderAdapter {
  private final SpanningLayout layout;
  private final Set tree;
  private final Set groupEdges;

  NodeFilter(SpanningLayout layout, Set tree, Set groupEdges) {
    this.layout = layout;
    this.tree = tree;
    this.groupEdges = groupEdges;
  }

  public boolean getBool(Object edge) {
    return !tree.contains(edge) && !groupEdges.contains(edge);
  }

  public Object get(Object edge) {
    return Boolean.valueOf(getBool(edge));
  }
}
