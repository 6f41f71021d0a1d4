package app.algo;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.HashSet;
import java.util.Set;

/**
 * The edges of a spanning forest of a graph, edge directions ignored, found breadth first.
 */
public class TreeEdges {
  private TreeEdges() {
  }

  public static EdgeList collect(Graph g) {
    return collectFiltered(g, null);
  }

  /** The spanning forest over the edges the filter accepts (getBool), all edges without one. */
  public static EdgeList collectFiltered(Graph g, DataProvider filter) {
    EdgeList tree = new EdgeList();
    Set<Node> seen = new HashSet<>();
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      if (!seen.add(nc.node())) {
        continue;
      }
      java.util.List<Node> queue = new java.util.ArrayList<>();
      queue.add(nc.node());
      for (int i = 0; i < queue.size(); i++) {
        Node v = queue.get(i);
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          Node w = e.opposite(v);
          if ((filter == null || filter.getBool(e)) && seen.add(w)) {
            tree.add(e);
            queue.add(w);
          }
        }
      }
    }
    return tree;
  }
}
