package layout;

import app.geom.Interval;
import app.geom.LayoutElement;
import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The layout graph of one run of {@link LayoutSupport}: which nodes have their final place (the
 * fixed ones from the start, the partial ones once done), and the search for a free spot.
 */
class LayoutHost {
  /** Grid rings searched past the first free spot for one that crosses nothing. */
  private static final int EXTRA_RINGS = 8;

  private final AbstractGraphLayouter layouter;

  /** Node to true once it has its final place. */
  final Callback placed;

  private final double spacing;

  LayoutHost(AbstractGraphLayouter layouter, BoolMap node2IsPartial, double spacing) {
    this.layouter = layouter;
    this.spacing = spacing;
    this.placed = layouter.createNodeMap();
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      placed.put(nc.node(), !node2IsPartial.getBool(nc.node()));
    }
  }

  static AbstractGraphLayouter layouterOf(LayoutHost host) {
    return host.layouter;
  }

  /** Whether the node has its final place: a fixed node, or a partial one already placed. */
  boolean isDone(Node v) {
    return placed.getBool(v);
  }

  void setDone(Node v) {
    placed.put(v, true);
  }

  /** The ends of the node's edges other than the node, once per edge. */
  NodeList2 neighborsOf(Node v) {
    return new NodeList2(v.neighbors());
  }

  /** The nodes that have their final place. */
  NodeList2 placedNodes() {
    NodeList2 result = new NodeList2();
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      if (isDone(nc.node())) {
        result.add(nc.node());
      }
    }
    return result;
  }

  /**
   * Where the node should go: the centre of its placed neighbours, or right of the placed nodes,
   * level with their top, when it has none.
   */
  Point anchorOf(Node v) {
    double x = 0, y = 0;
    int n = 0;
    for (NodeCursor nc = neighborsOf(v).cursor(); nc.ok(); nc.next()) {
      if (nc.node() != v && isDone(nc.node())) {
        x += layouter.getNodeCenterX(nc.node());
        y += layouter.getNodeCenterY(nc.node());
        n++;
      }
    }
    if (n > 0) {
      return new Point(x / n, y / n);
    }
    Rectangle2D box = BoundsCalculator.calcBounds(layouter, placedNodes().cursor());
    return new Point(box.getMaxX() + spacing + layouter.getNodeWidth(v) / 2.0d,
        box.getMinY() + layouter.getNodeHeight(v) / 2.0d);
  }

  /**
   * Centres the node on the free spot nearest to the anchor, on a grid of half the spacing: a spot
   * where the node's box, widened by the spacing, overlaps no placed node. A free spot where the box
   * also crosses none of the fixed edges and the straight lines to the placed neighbours cross none
   * of the nodes that avoid accepts is taken first, if one lies a few grid rings further at most.
   */
  void place(Node v, Point anchor, EdgeList fixedEdges, BoolMap avoid) {
    ElementHandle handle = new ElementHandle(this, v, null, ElementHandle.KIND_NODE);
    List<LayoutElement> nodes = new ArrayList<>();
    List<Rect> avoided = new ArrayList<>();
    List<Point> ends = new ArrayList<>();
    for (NodeCursor nc = placedNodes().cursor(); nc.ok(); nc.next()) {
      nodes.add(new ElementHandle(this, nc.node(), null, ElementHandle.KIND_NODE));
      if (avoid.getBool(nc.node())) {
        avoided.add(layouter.getNodeBounds(nc.node()));
      }
    }
    for (NodeCursor nc = neighborsOf(v).cursor(); nc.ok(); nc.next()) {
      if (nc.node() != v && isDone(nc.node())) {
        ends.add(layouter.getNodeCenter(nc.node()));
      }
    }
    List<LayoutElement> edges = new ArrayList<>();
    for (EdgeCursor ec = fixedEdges.cursor(); ec.ok(); ec.next()) {
      edges.add(new ElementHandle(this, ec.edge(), null, ElementHandle.KIND_EDGE));
    }

    double step = spacing / 2.0d;
    Point free = null;
    for (int r = 0, last = Integer.MAX_VALUE; r <= last; r++) {
      for (int[] d : ring(r)) {
        Point at = new Point(anchor.x + d[0] * step, anchor.y + d[1] * step);
        handle.translate(at.x - layouter.getNodeCenterX(v), at.y - layouter.getNodeCenterY(v));
        Rect box = handle.getBounds();
        Rect wide = new Rect(box.x - spacing, box.y - spacing, box.width + 2 * spacing, box.height + 2 * spacing);
        if (hitsAny(nodes, wide)) {
          continue;
        }
        if (free == null) {
          free = at;
          last = r + EXTRA_RINGS;
        }
        if (!hitsAny(edges, box) && !crosses(at, ends, avoided)) {
          return;
        }
      }
    }
    layouter.setNodeCenter(v, free);
  }

  private static boolean hitsAny(List<LayoutElement> elements, Rect r) {
    for (LayoutElement element : elements) {
      if (element.intersects(r)) {
        return true;
      }
    }
    return false;
  }

  /** Whether a line from the point to one of the ends crosses one of the boxes. */
  private static boolean crosses(Point p, List<Point> ends, List<Rect> boxes) {
    for (Point end : ends) {
      for (Rect box : boxes) {
        if (new Interval(p, end).intersects(box)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The grid offsets at Chebyshev distance r, nearest first; of equal ones, right before left. */
  private static List<int[]> ring(int r) {
    List<int[]> ring = new ArrayList<>();
    for (int i = r; i >= -r; i--) {
      for (int j = -r; j <= r; j++) {
        if (Math.max(Math.abs(i), Math.abs(j)) == r) {
          ring.add(new int[] {i, j});
        }
      }
    }
    ring.sort(Comparator.comparingInt(d -> d[0] * d[0] + d[1] * d[1]));
    return ring;
  }
}
