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

  DelegatingRun(LayoutContext2 context, AbstractGraphLayouter graph, Node node, DelegatingStrategy strategy) {
    this.node = node;
    this.strategy = strategy;
  }

  public void buildLayout(NodeMap strategies, NodeMap shapes, NodeMap directions) {
    LayoutStrategy fallback = DelegatingStrategy.fallbackOf(strategy);
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      if (strategies.get(e.target()) == null) {
        strategies.set(e.target(), fallback);
      }
    }
  }

  public void release() {
  }
}
