package app.algo;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Independent sets of a graph: sets of nodes no two of which are joined by an edge.
 */
public class IndependentSets {
  private IndependentSets() {
  }

  /**
   * A maximal independent set, taken greedily: nodes of lower degree first, each one unless a
   * neighbour was taken.
   */
  public static NodeList2 find(Graph graph) {
    Node[] nodes = graph.getNodeArray();
    Arrays.sort(nodes, Comparator.comparingInt(Node::degree));
    Set<Node> blocked = new HashSet<>();
    NodeList2 result = new NodeList2();
    for (Node v : nodes) {
      if (blocked.add(v)) {
        result.add(v);
        for (NodeCursor nc = v.neighbors(); nc.ok(); nc.next()) {
          blocked.add(nc.node());
        }
      }
    }
    return result;
  }
}
