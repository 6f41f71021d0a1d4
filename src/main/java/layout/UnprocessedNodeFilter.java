package layout;

import app.util.DataProviderAdapter;
import app.graph.Callback;
import app.graph.Node;

/** Accepts nodes that are marked as processed and are not yet done */
class UnprocessedNodeFilter extends DataProviderAdapter {
  private final Callback node2IsProcessed;
  private final LayoutSupport outer;

  UnprocessedNodeFilter(LayoutSupport outer, Callback node2IsProcessed) {
    this.outer = outer;
    this.node2IsProcessed = node2IsProcessed;
  }

  /**
   * A node passes only if marked processed and not yet done in the outer state.
   */
  public boolean getBool(Object node) {
    return node2IsProcessed.getBool(node) && !LayoutSupport.stateOf(outer).isDone((Node) node);
  }
}
