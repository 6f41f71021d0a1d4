package app.layout2;

import app.graph.BoolMap;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout that knows a position and a {@link NodeMetrics} record of each node.
 */
class NodeDataLayout {
  private final BoolMap positions;
  private final Map<Node, NodeMetrics> infos = new HashMap<>();

  NodeDataLayout(BoolMap positions) {
    this.positions = positions;
  }

  static BoolMap positionsOf(NodeDataLayout layout) {
    return layout.positions;
  }

  /** The node's record, made with the node's index when first asked for. */
  NodeMetrics getNodeInfo(Node node) {
    NodeMetrics info = infos.get(node);
    if (info == null) {
      info = new NodeMetrics();
      info.index = node.index();
      infos.put(node, info);
    }
    return info;
  }
}
