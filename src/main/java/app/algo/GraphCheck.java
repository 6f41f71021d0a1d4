package app.algo;

import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.NodeCursor;
import app.util.GraphSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Structure tests on directed graphs.
 */
public class GraphCheck {
  private GraphCheck() {
  }

  public static boolean isCyclic(Graph graph) {
    return hasCycle(graph);
  }

  /**
   * True when the graph has a directed cycle; a self-loop is one. An edge whose target a
   * depth-first search finishes no earlier than its source closes a cycle.
   */
  public static boolean hasCycle(Graph graph) {
    Map<Object, Integer> finish = new HashMap<>();
    for (NodeCursor nc = GraphSearch.completionOrder(graph).nodes(); nc.ok(); nc.next()) {
      finish.put(nc.node(), finish.size());
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (finish.get(ec.edge().target()) >= finish.get(ec.edge().source())) {
        return true;
      }
    }
    return false;
  }
}
