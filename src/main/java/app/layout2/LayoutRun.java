package app.layout2;

import app.graph.NodeMap;

/**
 * Work a node's strategy does around a tree layout: buildLayout runs before any node is placed,
 * release after all are.
 */
public interface LayoutRun {
  /**
   * @param strategies the strategy of each node, to read or change
   * @param shapes the node shapes
   * @param directions the connection direction of each node
   */
  void buildLayout(NodeMap strategies, NodeMap shapes, NodeMap directions);

  void release();
}
