package app.layout2;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * Routes the incoming edges of a node that hangs from several parents: each edge leaves its
 * source's centre, turns at distance before the node's anchor and ends there.
 */
class EdgeRouting {
  private final Node node;
  private final AbstractGraphLayouter graph;

  EdgeRouting(Node node, AbstractGraphLayouter graph) {
    this.node = node;
    this.graph = graph;
  }

  /**
   * @param sink told of each routed edge, may be null
   * @param skipMarked whether edges marked in bendLists are left as they are
   * @param routed marks each routed edge
   */
  void run(StyleLookup style, byte mode, double distance, LayoutSink sink, boolean skipMarked, BoolMap bendLists, EdgeSink routed) {
    double ax = style.getAnchorX();
    double ay = style.getAnchorY();
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (skipMarked && bendLists != null && bendLists.getBool(e)) {
        continue;
      }
      Point s = graph.getNodeCenter(e.source());
      graph.getEdgePath(e).clearBends();
      graph.setSourceOffset(e, Point.ORIGIN);
      graph.getEdgePath(e).addBend(s.getX(), ay - distance);
      graph.getEdgePath(e).addBend(ax, ay - distance);
      graph.setTargetPoint(e, new Point(ax, ay));
      if (routed != null) {
        routed.setBool(e, true);
      }
      if (sink != null) {
        sink.edgeRouted(e);
      }
    }
  }
}
