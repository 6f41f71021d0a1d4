package app.layout.bend;

import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import app.util.MapAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The last two steps of a run of the orthogonal router ({@link LayoutEngine}), once the routes are
 * found on the grid lines. The port assignment spreads the ends on one node side over that side,
 * the edge distance apart (closer on a short side), in the order of where the edges turn to
 * ({@link PortOrderComparator} on left and right sides, {@link NodeDistanceComparator} on top and
 * bottom sides, then {@link EdgeOrderComparator}); an end with a strong (fixed) port constraint
 * keeps its point. The channel sweep then moves apart the segments of different edges that lie on
 * one grid line and overlap there: each line holds them in a {@link KeyedTree} by coordinate, and
 * the segments of one overlapping cluster get the edge distance (or a half or a quarter of it)
 * between them in the order of {@link SegmentOrderComparator}. A move is kept only if the moved
 * paths stay clear of every box but their own end boxes, their ends stay on their sides and no
 * new segment runs on another edge's segment. Edges of one group ({@code bundles}) share their
 * route start: their ends at the group's node share a place, and their segments lying on each
 * other move together.
 */
public class RoutingContext {
  private static final double EPS = 1.0E-6D;
  /** Matches the one segment run searched, by identity. */
  private static final ElementMatcher SAME = (searched, stored) -> searched == stored;

  private final AbstractGraphLayouter graph;
  private final BoolMap bundles;
  private final double distance;
  /**
   * The state of each edge: whether its source (forward) and target end keep their point, and
   * pinned if the run does not route it (its path stays).
   */
  private final Map states = new HashMap();
  /** The path of each edge, the routed ones and the others. */
  private Map paths;
  /** The routed edges whose path was straight. */
  private final List jogged = new ArrayList();
  /** The ends alone on their side, as lists of the edge and whether it is the source end. */
  private final Set alone = new HashSet();

  /**
   * @param bundles the group of each grouped edge, or null
   * @param distance the edge distance of the router
   */
  public RoutingContext(AbstractGraphLayouter graph, BoolMap bundles, double distance) {
    this.graph = graph;
    this.bundles = bundles;
    this.distance = distance;
  }

  /**
   * Spreads the ends and moves apart the segments of the paths, given per edge as lists of
   * points from the source to the target, ends on the borders of their nodes. The lists are
   * changed in place and keep no collinear or repeated points.
   */
  public void spreadRoutes(Map paths) {
    // The paths of the other edges stay as they are; their ends and segments are kept.
    this.paths = new LinkedHashMap(paths);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      RouteState state = new RouteState(e);
      states.put(e, state);
      if (!paths.containsKey(e)) {
        state.setPinned(true);
        state.setFlag(true, true);
        state.setFlag(true, false);
        this.paths.put(e, new ArrayList(Arrays.asList(graph.getEdgeFullPath(e).getPoints())));
        continue;
      }
      CostValue source = CostValue.sourcePort(graph, e);
      CostValue target = CostValue.targetPort(graph, e);
      state.setFlag(source != null && source.isFixed(), true);
      state.setFlag(target != null && target.isFixed(), false);
      List path = path(e);
      // A straight path gets a jog of no length in its middle, so either end can move alone.
      if (path.size() == 2) {
        Point a = (Point) path.get(0);
        Point b = (Point) path.get(1);
        Point middle = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
        path.add(1, middle);
        path.add(2, middle);
        jogged.add(e);
      }
    }
    assignPorts();
    straighten();
    sweep();
    for (Iterator it = paths.values().iterator(); it.hasNext();) {
      simplify((List) it.next());
    }
  }

  private List path(Edge e) {
    return (List) paths.get(e);
  }

  private RouteState state(Edge e) {
    return (RouteState) states.get(e);
  }

  /** The group of the edge, or the edge itself. */
  private Object bundleOf(Edge e) {
    Object bundle = bundles != null ? bundles.get(e) : null;
    return bundle != null ? bundle : e;
  }

  // ---- port assignment

  private void assignPorts() {
    // The ends on each side of each node, by their bundle: edges of one group share their start.
    Map sides = new LinkedHashMap();
    for (Iterator it = paths.keySet().iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();
      List path = path(e);
      List reversed = new ArrayList(path);
      Collections.reverse(reversed);
      addEnd(sides, e, true, path, bundleOf(e));
      addEnd(sides, e, false, reversed, e);
    }
    Point reference = reference();
    for (Iterator it = sides.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Map ends = (Map) entry.getValue();
      if (ends.size() == 1 && ((List) ends.values().iterator().next()).size() == 1) {
        PortEdge end = (PortEdge) ((List) ends.values().iterator().next()).get(0);
        alone.add(Arrays.asList(end.edge, Boolean.valueOf(end.source)));
      }
      if (ends.size() > 1) {
        spreadSide((Node) ((List) entry.getKey()).get(0), ((Byte) ((List) entry.getKey()).get(1)).byteValue(),
            new ArrayList(ends.values()), reference);
      }
    }
  }

  private void addEnd(Map sides, Edge e, boolean source, List path, Object bundle) {
    Node v = source ? e.source() : e.target();
    if (path.size() < 2 || !onSide((Point) path.get(0), graph.getNodeBounds(v))) {
      return;
    }
    byte side = PortSides.sideBetween(graph, v, new NodeList(path));
    List key = new ArrayList();
    key.add(v);
    key.add(Byte.valueOf(side));
    Map ends = (Map) sides.get(key);
    if (ends == null) {
      ends = new LinkedHashMap();
      sides.put(key, ends);
    }
    List shared = (List) ends.get(bundle);
    if (shared == null) {
      shared = new ArrayList();
      ends.put(bundle, shared);
    }
    shared.add(new PortEdge(e, v, source, side, (Point) path.get(Math.min(2, path.size() - 1))));
  }

  /**
   * A straight path whose ends got different places has a jog in its middle; where one end is
   * alone on its side, it follows the other one if the path stays clear, so the path is straight
   * again.
   */
  private void straighten() {
    for (int i = 0; i < jogged.size(); i++) {
      Edge e = (Edge) jogged.get(i);
      List path = path(e);
      if (path.size() != 4) {
        continue;
      }
      Point s = (Point) path.get(0);
      Point t = (Point) path.get(3);
      boolean alongX = s.x == ((Point) path.get(1)).x;
      if (alongX ? s.x == t.x : s.y == t.y) {
        continue;
      }
      for (int k = 0; k < 2; k++) {
        boolean source = k == 0;
        if (!alone.contains(Arrays.asList(e, Boolean.valueOf(source))) || state(e).getFlag(source)) {
          continue;
        }
        List saved = new ArrayList(path);
        Map before = faults(Collections.singleton(e));
        int overlaps = 0;
        for (int j = 0; j < 3; j++) {
          overlaps += overlaps(e, j);
        }
        double at = alongX ? (source ? t : s).x : (source ? t : s).y;
        shift(path, source ? 0 : 3, at, alongX);
        shift(path, source ? 1 : 2, at, alongX);
        int now = 0;
        for (int j = 0; j < 3; j++) {
          now += overlaps(e, j);
        }
        if (clear(before) && now <= overlaps) {
          break;
        }
        path.clear();
        path.addAll(saved);
      }
    }
  }

  /** A point above and left of the whole drawing, so distances from it grow with x and y. */
  private Point reference() {
    double x = 0;
    double y = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      x = Math.min(x, graph.getNodeX(nc.node()));
      y = Math.min(y, graph.getNodeY(nc.node()));
    }
    for (Iterator it = paths.values().iterator(); it.hasNext();) {
      for (Iterator p = ((List) it.next()).iterator(); p.hasNext();) {
        Point q = (Point) p.next();
        x = Math.min(x, q.x);
        y = Math.min(y, q.y);
      }
    }
    return new Point(x - 1, y - 1);
  }

  /**
   * Spreads the ends of one side, each entry being the ends of one bundle. Entries whose end
   * keeps its point stay; the others get places the distance apart around the middle of the
   * side, passing by the kept ones. With the distance, half or a quarter of it.
   */
  private void spreadSide(Node v, byte side, List entries, Point reference) {
    final EdgeOrderComparator constraints = new EdgeOrderComparator(graph, v);
    Comparator byConstraints = (o1, o2) -> constraints.compare(((PortEdge) ((List) o1).get(0)).edge, ((PortEdge) ((List) o2).get(0)).edge);
    final Comparator along;
    boolean alongX = side == PortSides.SIDE_TOP || side == PortSides.SIDE_BOTTOM;
    if (alongX) {
      final Map infos = new HashMap();
      for (int i = 0; i < entries.size(); i++) {
        PortEdge end = (PortEdge) ((List) entries.get(i)).get(0);
        infos.put(end.edge.opposite(v), end);
      }
      NodeDistanceComparator distances = new NodeDistanceComparator(reference, new MapAdapter() {
        public Object get(Object key) {
          return infos.get(key);
        }
      });
      distances.setNode(v);
      along = (o1, o2) -> distances.compare(((PortEdge) ((List) o1).get(0)).edge, ((PortEdge) ((List) o2).get(0)).edge);
    } else {
      PortOrderComparator ports = new PortOrderComparator(this);
      along = (o1, o2) -> ports.compare(((List) o1).get(0), ((List) o2).get(0));
    }
    Collections.sort(entries, byConstraints);
    Collections.sort(entries, along);

    Rect box = graph.getNodeBounds(v);
    double lo = alongX ? box.x : box.y;
    double hi = lo + (alongX ? box.getWidth() : box.getHeight());
    List kept = new ArrayList();
    List free = new ArrayList();
    for (int i = 0; i < entries.size(); i++) {
      PortEdge end = (PortEdge) ((List) entries.get(i)).get(0);
      if (state(end.edge).getFlag(end.source)) {
        kept.add(Double.valueOf(coordinate(end, alongX)));
      } else {
        free.add(entries.get(i));
      }
    }
    double d = Math.min(distance, (hi - lo) / (entries.size() + 1));
    for (int k = 0; k < 3 && !free.isEmpty(); k++, d /= 2) {
      double[] places = places(free.size(), (lo + hi) / 2, d, kept);
      if (places == null || places[0] <= lo + EPS || places[places.length - 1] >= hi - EPS) {
        continue;
      }
      Map saved = save(free);
      Map before = faults(saved.keySet());
      for (int i = 0; i < free.size(); i++) {
        for (Iterator it = ((List) free.get(i)).iterator(); it.hasNext();) {
          moveEnd((PortEdge) it.next(), places[i], alongX);
        }
      }
      if (clear(before)) {
        return;
      }
      restore(saved);
    }
  }

  private double coordinate(PortEdge end, boolean alongX) {
    List path = path(end.edge);
    Point p = (Point) path.get(end.source ? 0 : path.size() - 1);
    return alongX ? p.x : p.y;
  }

  /**
   * The places of n free ends, ascending: of the places of all ends, the distance apart around
   * the middle, those left when each kept end has taken the one nearest to it; null if one of
   * them comes closer than half the distance to a kept end.
   */
  private static double[] places(int n, double middle, double d, List kept) {
    List all = new ArrayList();
    for (int i = 0; i < n + kept.size(); i++) {
      all.add(Double.valueOf(middle + (i - (n + kept.size() - 1) / 2.0D) * d));
    }
    for (int k = 0; k < kept.size(); k++) {
      double c = ((Double) kept.get(k)).doubleValue();
      int nearest = 0;
      for (int i = 1; i < all.size(); i++) {
        if (Math.abs(((Double) all.get(i)).doubleValue() - c) < Math.abs(((Double) all.get(nearest)).doubleValue() - c)) {
          nearest = i;
        }
      }
      all.remove(nearest);
    }
    double[] result = new double[n];
    for (int i = 0; i < n; i++) {
      result[i] = ((Double) all.get(i)).doubleValue();
      for (int k = 0; k < kept.size(); k++) {
        if (Math.abs(result[i] - ((Double) kept.get(k)).doubleValue()) < d / 2 - EPS) {
          return null;
        }
      }
    }
    return result;
  }

  /** Moves the end along its side: the end point and the bend after it. */
  private void moveEnd(PortEdge end, double at, boolean alongX) {
    List path = path(end.edge);
    int first = end.source ? 0 : path.size() - 1;
    int second = end.source ? 1 : path.size() - 2;
    shift(path, first, at, alongX);
    shift(path, second, at, alongX);
  }

  private static void shift(List path, int index, double at, boolean x) {
    Point p = (Point) path.get(index);
    path.set(index, x ? new Point(at, p.y) : new Point(p.x, at));
  }

  // ---- channel sweep

  /** A segment of a path, from point index to index + 1, kept in the tree of its orientation. */
  private static class Run {
    final Edge edge;
    final int index;
    final boolean horizontal;
    double key;

    Run(Edge edge, int index, boolean horizontal, double key) {
      this.edge = edge;
      this.index = index;
      this.horizontal = horizontal;
      this.key = key;
    }
  }

  private Point start(Run r) {
    return (Point) path(r.edge).get(r.index);
  }

  private Point end(Run r) {
    return (Point) path(r.edge).get(r.index + 1);
  }

  private double low(Run r) {
    return r.horizontal ? Math.min(start(r).x, end(r).x) : Math.min(start(r).y, end(r).y);
  }

  private double high(Run r) {
    return r.horizontal ? Math.max(start(r).x, end(r).x) : Math.max(start(r).y, end(r).y);
  }

  private void sweep() {
    // Vertical segments by x, horizontal ones by y.
    KeyedTree[] trees = {new KeyedTree(this, SAME), new KeyedTree(this, SAME)};
    for (Iterator it = paths.keySet().iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();
      List path = path(e);
      for (int i = 0; i + 1 < path.size(); i++) {
        Point a = (Point) path.get(i);
        Point b = (Point) path.get(i + 1);
        if (a.x == b.x && a.y != b.y) {
          trees[0].insert(a.x, new Run(e, i, false, a.x));
        } else if (a.y == b.y && a.x != b.x) {
          trees[1].insert(a.y, new Run(e, i, true, a.y));
        }
      }
    }
    Set tried = new HashSet();
    for (boolean moved = true; moved;) {
      moved = false;
      for (int t = 0; t < 2 && !moved; t++) {
        NodeList runs = trees[t].toList();
        for (int i = 0; i < runs.size() && !moved;) {
          int j = i;
          List channel = new ArrayList();
          while (j < runs.size() && Math.abs(((Run) runs.getAt(j)).key - ((Run) runs.getAt(i)).key) < EPS) {
            channel.add(runs.getAt(j++));
          }
          i = j;
          List clusters = clusters(channel);
          for (int c = 0; c < clusters.size() && !moved; c++) {
            List tracks = (List) clusters.get(c);
            if (tracks.size() > 1 && tried.add(signature(tracks))) {
              moved = separate(tracks, trees[t]);
            }
          }
        }
      }
    }
  }

  /**
   * The clusters of the channel: the runs that overlap each other, one after the other, each
   * cluster as its tracks (the runs of one bundle, which move together).
   */
  private List clusters(List channel) {
    Collections.sort(channel, (o1, o2) -> Double.compare(low((Run) o1), low((Run) o2)));
    List clusters = new ArrayList();
    List current = new ArrayList();
    double reach = -Double.MAX_VALUE;
    for (int i = 0; i <= channel.size(); i++) {
      Run r = i < channel.size() ? (Run) channel.get(i) : null;
      if (r == null || low(r) > reach - EPS) {
        Map tracks = new LinkedHashMap();
        for (int k = 0; k < current.size(); k++) {
          Run s = (Run) current.get(k);
          List track = (List) tracks.get(bundleOf(s.edge));
          if (track == null) {
            track = new ArrayList();
            tracks.put(bundleOf(s.edge), track);
          }
          track.add(s);
        }
        clusters.add(new ArrayList(tracks.values()));
        current = new ArrayList();
        reach = -Double.MAX_VALUE;
      }
      if (r != null) {
        current.add(r);
        reach = Math.max(reach, high(r));
      }
    }
    return clusters;
  }

  private List signature(List tracks) {
    List signature = new ArrayList();
    for (int i = 0; i < tracks.size(); i++) {
      for (Iterator it = ((List) tracks.get(i)).iterator(); it.hasNext();) {
        Run r = (Run) it.next();
        signature.add(r.edge);
        signature.add(Integer.valueOf(r.index));
      }
      signature.add(Double.valueOf(((Run) ((List) tracks.get(i)).get(0)).key));
    }
    return signature;
  }

  /**
   * Moves the tracks of one cluster apart in the order of {@link SegmentOrderComparator}: the
   * distance apart around the line, or all on one side of it, else half or a quarter of the
   * distance apart. A track with an end that keeps its point stays on the line. Returns whether
   * a move was kept.
   */
  private boolean separate(List tracks, KeyedTree tree) {
    List order = new ArrayList();
    for (int i = 0; i < tracks.size(); i++) {
      List track = (List) tracks.get(i);
      double low = Double.MAX_VALUE;
      double high = -Double.MAX_VALUE;
      for (int k = 0; k < track.size(); k++) {
        low = Math.min(low, low((Run) track.get(k)));
        high = Math.max(high, high((Run) track.get(k)));
      }
      order.add(new OrderedSegment(kind((Run) track.get(0)), low, high, track));
    }
    Collections.sort(order, new SegmentOrderComparator(null));
    int pinned = -1;
    for (int i = 0; i < order.size(); i++) {
      if (isPinned((List) ((OrderedSegment) order.get(i)).getPayload())) {
        if (pinned >= 0) {
          return false;
        }
        pinned = i;
      }
    }
    int n = order.size();
    for (double d = distance; d >= distance / 4 - EPS; d /= 2) {
      double[] bases = pinned >= 0 ? new double[] {-pinned * d} : new double[] {-(n - 1) / 2.0D * d, 0, -(n - 1) * d};
      for (int b = 0; b < bases.length; b++) {
        Set edges = new HashSet();
        for (int i = 0; i < n; i++) {
          for (Iterator it = ((List) ((OrderedSegment) order.get(i)).getPayload()).iterator(); it.hasNext();) {
            edges.add(((Run) it.next()).edge);
          }
        }
        Map saved = new HashMap();
        for (Iterator it = edges.iterator(); it.hasNext();) {
          Edge e = (Edge) it.next();
          saved.put(e, new ArrayList(path(e)));
        }
        Map before = faults(edges);
        // The moved segments and their neighbours, which they stretch, with their overlaps before.
        List changed = new ArrayList();
        for (int i = 0; i < n; i++) {
          for (Iterator it = ((List) ((OrderedSegment) order.get(i)).getPayload()).iterator(); it.hasNext();) {
            Run r = (Run) it.next();
            for (int k = r.index - 1; k <= r.index + 1; k++) {
              changed.add(new Object[] {r.edge, Integer.valueOf(k), Integer.valueOf(k == r.index ? 0 : overlaps(r.edge, k))});
            }
          }
        }
        for (int i = 0; i < n; i++) {
          for (Iterator it = ((List) ((OrderedSegment) order.get(i)).getPayload()).iterator(); it.hasNext();) {
            Run r = (Run) it.next();
            List path = path(r.edge);
            shift(path, r.index, r.key + bases[b] + i * d, !r.horizontal);
            shift(path, r.index + 1, r.key + bases[b] + i * d, !r.horizontal);
          }
        }
        if (clear(before) && apart(changed)) {
          for (int i = 0; i < n; i++) {
            for (Iterator it = ((List) ((OrderedSegment) order.get(i)).getPayload()).iterator(); it.hasNext();) {
              Run r = (Run) it.next();
              tree.removeMatching(r.key, r);
              r.key += bases[b] + i * d;
              tree.insert(r.key, r);
            }
          }
          return true;
        }
        restore(saved);
      }
    }
    return false;
  }

  /** Whether a run of the track is the end segment of an end that keeps its point. */
  private boolean isPinned(List track) {
    for (int k = 0; k < track.size(); k++) {
      Run r = (Run) track.get(k);
      if (state(r.edge).isPinned() || r.index == 0 && state(r.edge).getFlag(true) || r.index == path(r.edge).size() - 2 && state(r.edge).getFlag(false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The kind of the run for {@link SegmentOrderComparator}, by the way its neighbours leave its
   * low and its high end: both to smaller coordinates 0, both to larger 1, low to smaller and
   * high to larger 2, the other way round 3. An end in a box turns like the other end.
   */
  private byte kind(Run r) {
    List path = path(r.edge);
    int lowSign = turn(path, r, low(r));
    int highSign = turn(path, r, high(r));
    lowSign = lowSign == 0 ? highSign : lowSign;
    highSign = highSign == 0 ? lowSign : highSign;
    if (lowSign == highSign) {
      return (byte) (lowSign > 0 ? 1 : 0);
    }
    return (byte) (lowSign < 0 ? 2 : 3);
  }

  /** The direction (-1, 0 or 1) across the run in which the path leaves its end at the coordinate. */
  private int turn(List path, Run r, double at) {
    boolean atStart = Math.abs((r.horizontal ? start(r).x : start(r).y) - at) < EPS;
    int from = atStart ? r.index : r.index + 1;
    int step = atStart ? -1 : 1;
    Point p = (Point) path.get(from);
    for (int i = from + step; i >= 0 && i < path.size(); i += step) {
      Point q = (Point) path.get(i);
      double delta = r.horizontal ? q.y - p.y : q.x - p.x;
      if (Math.abs(delta) > EPS) {
        return delta < 0 ? -1 : 1;
      }
      if (!q.equals(p)) {
        return 0;
      }
    }
    return 0;
  }

  // ---- checks

  private Map save(List entries) {
    Map saved = new HashMap();
    for (int i = 0; i < entries.size(); i++) {
      for (Iterator it = ((List) entries.get(i)).iterator(); it.hasNext();) {
        Edge e = ((PortEdge) it.next()).edge;
        saved.put(e, new ArrayList(path(e)));
      }
    }
    return saved;
  }

  private void restore(Map saved) {
    for (Iterator it = saved.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      List path = path((Edge) entry.getKey());
      path.clear();
      path.addAll((List) entry.getValue());
    }
  }

  /** The faults of the edges' paths: the {@link #faults(Edge)} of each. */
  private Map faults(Set edges) {
    Map faults = new HashMap();
    for (Iterator it = edges.iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();
      faults.put(e, faults(e));
    }
    return faults;
  }

  /** Whether the paths of the edges have no more faults of any kind than before. */
  private boolean clear(Map before) {
    for (Iterator it = before.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      int[] now = faults((Edge) entry.getKey());
      int[] then = (int[]) entry.getValue();
      for (int k = 0; k < now.length; k++) {
        if (now[k] > then[k]) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * The faults of the edge's path by kind: segments entering a box, segments touching a box but
   * those of the ends, ends not on a side of their end boxes (or on a corner).
   */
  private int[] faults(Edge e) {
    List path = path(e);
    int[] faults = new int[3];
    faults[2] = (onSide((Point) path.get(0), graph.getNodeBounds(e.source())) ? 0 : 1)
        + (onSide((Point) path.get(path.size() - 1), graph.getNodeBounds(e.target())) ? 0 : 1);
    for (int i = 0; i + 1 < path.size(); i++) {
      Rect r = new Segment((Point) path.get(i), (Point) path.get(i + 1)).toRectangle();
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        Node v = nc.node();
        Rect box = graph.getNodeBounds(v);
        if (meets(r, box, -EPS)) {
          faults[0]++;
        } else if (v != e.source() && v != e.target() && meets(r, box, EPS)) {
          faults[1]++;
        }
      }
    }
    return faults;
  }

  /** Whether the rectangle meets the box grown by the margin. */
  private static boolean meets(Rect r, Rect box, double margin) {
    return r.x < box.x + box.getWidth() + margin && r.x + r.getWidth() > box.x - margin
        && r.y < box.y + box.getHeight() + margin && r.y + r.getHeight() > box.y - margin;
  }

  private static boolean onSide(Point p, Rect box) {
    double right = box.x + box.getWidth();
    double bottom = box.y + box.getHeight();
    boolean vertical = Math.abs(p.x - box.x) < EPS || Math.abs(p.x - right) < EPS;
    boolean horizontal = Math.abs(p.y - box.y) < EPS || Math.abs(p.y - bottom) < EPS;
    return vertical != horizontal && (vertical ? p.y > box.y + EPS && p.y < bottom - EPS : p.x > box.x + EPS && p.x < right - EPS);
  }

  /**
   * Whether the changed segments lie on no more segments of edges of other bundles than before
   * (the moved ones on none).
   */
  private boolean apart(List changed) {
    for (int i = 0; i < changed.size(); i++) {
      Object[] c = (Object[]) changed.get(i);
      if (overlaps((Edge) c[0], ((Integer) c[1]).intValue()) > ((Integer) c[2]).intValue()) {
        return false;
      }
    }
    return true;
  }

  /** The number of segments of edges of other bundles lying on segment i of the edge's path. */
  private int overlaps(Edge e, int i) {
    List path = path(e);
    if (i < 0 || i + 1 >= path.size()) {
      return 0;
    }
    int count = 0;
    for (Iterator others = paths.keySet().iterator(); others.hasNext();) {
      Edge f = (Edge) others.next();
      if (bundleOf(f).equals(bundleOf(e))) {
        continue;
      }
      List other = path(f);
      for (int k = 0; k + 1 < other.size(); k++) {
        if (onEachOther((Point) path.get(i), (Point) path.get(i + 1), (Point) other.get(k), (Point) other.get(k + 1))) {
          count++;
        }
      }
    }
    return count;
  }

  private static boolean onEachOther(Point a, Point b, Point c, Point d) {
    if (a.x == b.x && c.x == d.x && a.y != b.y && c.y != d.y && Math.abs(a.x - c.x) < EPS) {
      return Math.min(Math.max(a.y, b.y), Math.max(c.y, d.y)) - Math.max(Math.min(a.y, b.y), Math.min(c.y, d.y)) > EPS;
    }
    if (a.y == b.y && c.y == d.y && a.x != b.x && c.x != d.x && Math.abs(a.y - c.y) < EPS) {
      return Math.min(Math.max(a.x, b.x), Math.max(c.x, d.x)) - Math.max(Math.min(a.x, b.x), Math.min(c.x, d.x)) > EPS;
    }
    return false;
  }

  /** Drops repeated points and the points between collinear segments. */
  private static void simplify(List path) {
    for (int i = 1; i < path.size(); i++) {
      if (path.get(i).equals(path.get(i - 1))) {
        path.remove(i--);
      }
    }
    for (int i = 1; i + 1 < path.size(); i++) {
      Point a = (Point) path.get(i - 1);
      Point b = (Point) path.get(i);
      Point c = (Point) path.get(i + 1);
      if (a.x == b.x && b.x == c.x || a.y == b.y && b.y == c.y) {
        path.remove(i--);
      }
    }
  }
}
