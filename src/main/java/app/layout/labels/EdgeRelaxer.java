package app.layout.labels;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

/**
 * The test a change of the spanning structure must pass: the visible edges still form a directed
 * forest, every node with at most one incoming edge and no directed cycle, so the core can lay it
 * out as trees.
 */
class EdgeRelaxer {
  private EdgeRelaxer() {
  }

  static boolean relax(AbstractGraphLayouter graph, Object unused, SearchContext context) {
    NodeMap marks = context != null ? context.marks : graph.createNodeMap();
    try {
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (nc.node().inDegree() > 1) {
          return false;
        }
        marks.setInt(nc.node(), 0);
      }
      // With one in-edge each, a node is on a cycle when walking up its in-edges comes back to a
      // node of the same walk (2), not to one already cleared (1).
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        app.graph.Node v = nc.node();
        while (v != null && marks.getInt(v) == 0) {
          marks.setInt(v, 2);
          Edge in = v.firstInEdge();
          v = in == null ? null : in.source();
        }
        if (v != null && marks.getInt(v) == 2) {
          return false;
        }
        for (v = nc.node(); v != null && marks.getInt(v) == 2; ) {
          marks.setInt(v, 1);
          Edge in = v.firstInEdge();
          v = in == null ? null : in.source();
        }
      }
      return true;
    } finally {
      if (context == null) {
        graph.disposeNodeMap(marks);
      }
    }
  }
}
