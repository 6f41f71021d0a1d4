package app.algo;

import app.graph.Edge;
import app.graph.Node;
import app.graph.Graph;
import app.util.GraphSearch;

/**
 * Ranks of the nodes of an acyclic directed graph.
 */
public class NodeRanks {
  private NodeRanks() {
  }

  /**
   * Writes the rank of each node into rank[node.index()]: 0 for a node without in-edges, else one
   * more than the highest rank of its predecessors (the longest path that leads to it).
   */
  public static void computeRanks(Graph graph, int[] rank) {
    Object[] order = GraphSearch.completionOrder(graph).toArray();
    // Reversed, the completion order is topological: predecessors come first.
    for (int i = order.length - 1; i >= 0; i--) {
      Node v = (Node) order[i];
      int r = 0;
      for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge()) {
        r = Math.max(r, rank[e.source().index()] + 1);
      }
      rank[v.index()] = r;
    }
  }
}
