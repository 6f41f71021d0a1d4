package app.layout.bend;

import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The free-space sweep of the bus routing: finds the channels that cross an area from side to side
 * (left to right when horizontal, else top to bottom) between the node boxes, where no segment of
 * an edge path runs along them (crossing segments don't block).
 */
class ObstacleScanner {
  /** Hands each channel of the area, as a rectangle, to the callback, in order along the area. */
  static void scan(ScanCallback callback, AbstractGraphLayouter graph, boolean horizontal,
      Rectangle2D area, Node[] nodes, EdgeCursor edges) {
    // the blocked ranges across the channels: low and high
    List blocked = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      double low = horizontal ? graph.getNodeY(nodes[i]) : graph.getNodeX(nodes[i]);
      double size = horizontal ? graph.getNodeHeight(nodes[i]) : graph.getNodeWidth(nodes[i]);
      blocked.add(new double[] {low, low + size});
    }
    for (; edges.ok(); edges.next()) {
      Point prev = null;
      for (Object o : graph.getEdgeFullList(edges.edge())) {
        Point p = (Point) o;
        if (prev != null && (horizontal ? prev.y == p.y : prev.x == p.x)) {
          double at = horizontal ? p.y : p.x;
          blocked.add(new double[] {at, at});
        }
        prev = p;
      }
    }
    Collections.sort(blocked, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Double.compare(((double[]) o1)[0], ((double[]) o2)[0]);
      }
    });
    double free = horizontal ? area.getMinY() : area.getMinX();
    double end = horizontal ? area.getMaxY() : area.getMaxX();
    for (int i = 0; i <= blocked.size() && free < end; i++) {
      double[] range = i < blocked.size() ? (double[]) blocked.get(i) : new double[] {end, end};
      double to = Math.min(range[0], end);
      if (to > free) {
        callback.found(horizontal
            ? new Rectangle2D.Double(area.getX(), free, area.getWidth(), to - free)
            : new Rectangle2D.Double(free, area.getY(), to - free, area.getHeight()), horizontal);
      }
      free = Math.max(free, range[1]);
    }
  }
}
