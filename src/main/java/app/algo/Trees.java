package app.algo;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;

import java.util.HashMap;
import java.util.Map;

/**
 * Tree tests on a graph, edge directions ignored.
 */
public class Trees {
  private Trees() {
  }

  /** True when the graph has no cycle, edge directions ignored. */
  public static boolean isForest(Graph g) {
    Map<Node, Node> parent = new HashMap<>();
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Node a = find(parent, e.source());
      Node b = find(parent, e.target());
      if (a == b) {
        return false;
      }
      parent.put(a, b);
    }
    return true;
  }

  /** True when the graph is connected and has no cycle. */
  public static boolean isTree(Graph g) {
    return !g.isEmpty() && g.edgeCount() == g.nodeCount() - 1 && isForest(g);
  }

  /**
   * The leaves: with directed set the nodes without outgoing edges, otherwise the nodes with at
   * most one edge.
   */
  public static NodeList2 getLeaves(Graph g, boolean directed) {
    NodeList2 leaves = new NodeList2();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      if (directed ? nc.node().outDegree() == 0 : nc.node().degree() <= 1) {
        leaves.add(nc.node());
      }
    }
    return leaves;
  }

  /** A node without incoming edges, or the first node when every node has one; null if empty. */
  public static Node findRoot(Graph g) {
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        return nc.node();
      }
    }
    return g.isEmpty() ? null : g.nodes().node();
  }

  private static Node find(Map<Node, Node> parent, Node v) {
    Node p = parent.get(v);
    if (p == null) {
      return v;
    }
    Node r = find(parent, p);
    parent.put(v, r);
    return r;
  }
}
