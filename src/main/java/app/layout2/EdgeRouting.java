package app.layout2;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgePath;

/**
 * Routes the incoming edges of a node on a bus: each edge leaves its source point, turns at
 * distance before the node's anchor, runs over to the anchor and ends there.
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
   * @param skipMarked whether edges marked in routedEdges are left as they are
   * @param routed marks each routed edge
   */
  void run(StyleLookup style, byte mode, double distance, LayoutSink sink, boolean skipMarked, BoolMap routedEdges, EdgeSink routed) {
    double ax = style.getAnchorX();
    double ay = style.getAnchorY();
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (skipMarked && routedEdges != null && routedEdges.getBool(e)) {
        continue;
      }
      graph.setTargetPoint(e, new Point(ax, ay));
      Point s = graph.getSourcePoint(e);
      LayoutContext pen = new LayoutContext(null, style);
      TargetPointBound target = new TargetPointBound(Orientation.DEFAULT, graph, e, pen);
      pen.moveTo(s.getX(), s.getY());
      pen.commit();
      pen.moveTo(s.getX(), ay - distance);
      pen.commit();
      // along the bus to the target's x
      target.shiftTop(0);
      pen.commit();
      target.finishTarget();
      EdgePath path = pen.getPath();
      for (int i = 1; i < path.bendCount() - 1; i++) {
        graph.getEdgePath(e).addBend(path.getBend(i).getX(), path.getBend(i).getY());
      }
      if (routed != null) {
        routed.setBool(e, true);
      }
      if (sink != null) {
        sink.edgeRouted(e);
      }
    }
  }
}
