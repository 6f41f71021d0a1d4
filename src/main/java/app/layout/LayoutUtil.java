package app.layout;

import app.geom.Point;
import app.graph.Edge;

/**
 * Small helpers on a layout graph.
 */
public class LayoutUtil {
  private LayoutUtil() {
  }

  /** Makes the edge a straight line between the centres of its nodes. */
  public static void updateEdge(AbstractGraphLayouter graph, Edge e) {
    graph.getEdgePath(e).clearBends();
    graph.setSourceOffset(e, Point.ORIGIN);
    graph.setTargetOffset(e, Point.ORIGIN);
  }
}
