package app.layout2;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

/**
 * The run of a {@link DelegatingStrategy}: the node keeps the primary strategy, its children
 * without a strategy of their own get the fallback.
 */
class DelegatingRun implements LayoutRun {
  private final Node node;
  private final DelegatingStrategy strategy;
  /** The run of the primary strategy, which places the node. */
  private final LayoutRun primaryRun;

  DelegatingRun(LayoutContext2 context, AbstractGraphLayouter graph, Node node, DelegatingStrategy strategy) {
    this.node = node;
    this.strategy = strategy;
    this.primaryRun = DelegatingStrategy.primaryOf(strategy).createRun(context, graph, node);
  }

  public void buildLayout(NodeMap strategies, NodeMap shapes, NodeMap directions) {
    if (primaryRun != null) {
      primaryRun.buildLayout(strategies, shapes, directions);
    }
    LayoutStrategy fallback = DelegatingStrategy.fallbackOf(strategy);
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      if (strategies.get(e.target()) == null) {
        strategies.set(e.target(), fallback);
      }
    }
  }

  public void release() {
    if (primaryRun != null) {
      primaryRun.release();
    }
  }
}
