package app.algo;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Depth-first traversal of a graph, edge directions ignored. Subclasses hear of each edge once,
 * from the node it is first reached from.
 */
public abstract class GraphTraversal {
  /**
   * Called once for each edge.
   *
   * @param edge the edge
   * @param node the node the edge is reached from
   * @param treeEdge whether the edge leads to a node not reached before
   */
  protected void visitEdge(Edge edge, Node node, boolean treeEdge) {
  }

  /** Walks every node and edge of the graph, each component from its first node on. */
  public void start(Graph graph) {
    Set<Node> reached = new HashSet<>();
    Set<Edge> seen = new HashSet<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!reached.add(nc.node())) {
        continue;
      }
      Deque<Node> stack = new ArrayDeque<>();
      stack.push(nc.node());
      while (!stack.isEmpty()) {
        Node v = stack.pop();
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          if (seen.add(e)) {
            Node w = e.opposite(v);
            boolean tree = reached.add(w);
            visitEdge(e, v, tree);
            if (tree) {
              stack.push(w);
            }
          }
        }
      }
    }
  }
}
