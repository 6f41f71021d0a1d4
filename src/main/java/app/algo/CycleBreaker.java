package app.algo;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a directed graph acyclic by marking edges to reverse.
 */
public class CycleBreaker {
  private CycleBreaker() {
  }

  /**
   * Marks (true) the edges that lead back to a node on the current path of a depth-first search;
   * with these edges reversed the graph has no directed cycle. Self-loops are not marked.
   */
  public static void markReversedEdges(Graph graph, EdgeSink reversed) {
    // 1: on the search path, 2: finished
    Map<Node, Integer> state = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (state.containsKey(nc.node())) {
        continue;
      }
      Deque<Object[]> stack = new ArrayDeque<>();
      state.put(nc.node(), 1);
      stack.push(new Object[]{nc.node(), nc.node().outEdges()});
      while (!stack.isEmpty()) {
        Node v = (Node) stack.peek()[0];
        EdgeCursor ec = (EdgeCursor) stack.peek()[1];
        if (!ec.ok()) {
          state.put(v, 2);
          stack.pop();
          continue;
        }
        Edge e = ec.edge();
        ec.next();
        Integer s = state.get(e.target());
        if (s == null) {
          state.put(e.target(), 1);
          stack.push(new Object[]{e.target(), e.target().outEdges()});
        } else if (s == 1 && e.target() != v) {
          reversed.setBool(e, true);
        }
      }
    }
  }
}
