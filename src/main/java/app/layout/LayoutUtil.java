package app.layout;

import app.geom.Point;
import app.geom.ShapeInfo;
import app.graph.Edge;
import app.graph.Node;

/**
 * Small helpers on a layout graph.
 */
public class LayoutUtil {
  private LayoutUtil() {
  }

  /** The full path of the edge: source point, bends, target point. */
  public static ShapeInfo getEdgePath(AbstractGraphLayouter graph, Edge e) {
    return graph.getEdgeFullPath(e);
  }

  /**
   * Makes the edge a straight line between the centres of its nodes, a self-loop a loop around
   * the node's top right corner.
   */
  public static void updateEdge(AbstractGraphLayouter graph, Edge e) {
    graph.getEdgePath(e).clearBends();
    graph.setSourceOffset(e, Point.ORIGIN);
    graph.setTargetOffset(e, Point.ORIGIN);
    if (e.isSelfLoop()) {
      Node v = e.source();
      double w = graph.getNodeWidth(v) / 2;
      double h = graph.getNodeHeight(v) / 2;
      double d = EdgeStage.LOOP_DISTANCE;
      Point c = graph.getNodeCenter(v);
      graph.setSourceOffset(e, new Point(w, 0));
      graph.getEdgePath(e).addBend(c.getX() + w + d, c.getY());
      graph.getEdgePath(e).addBend(c.getX() + w + d, c.getY() - h - d);
      graph.getEdgePath(e).addBend(c.getX(), c.getY() - h - d);
      graph.setTargetOffset(e, new Point(0, -h));
    }
  }
}
