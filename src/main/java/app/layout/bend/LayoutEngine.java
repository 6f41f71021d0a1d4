package app.layout.bend;

import app.geom.GeomUtil;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.orth.util.EdgeRouter;
import app.layout.orth.util.PenaltyConfig;
import app.util.ConstantProviders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The orthogonal edge router of the bend stages: the router of {@link EdgeRouter}, with the
 * settings the stages read and change. The routing mode chooses the edges: 0 all, 2 those marked
 * under the edge selection key ({@link #getEdgeSelectionKey()}), 4 those at a node marked under
 * the node selection key ({@link #getAuxKey()}). The stages find it by walking their layouter
 * chain. The spacing is the distance the stages keep around nodes: the thickness of a frame, the
 * size of a stand-in node and the clearance of a routing window. With bus routing on, all edges run
 * on one bus instead ({@link #setBusRouting(boolean)}).
 */
public class LayoutEngine extends EdgeRouter {
  /** Always 0: the branches it guards never run. */
  static int flowMask;
  /** Always 0: the branches it guards never run. */
  static int guard;
  /** Default key of the node selection of mode 4. */
  public static final Object SELECTED_NODES = "app.layout.bend.LayoutEngine.SELECTED_NODES";

  private byte mode;
  private Object nodeKey = SELECTED_NODES;
  private int spacing = 10;
  private byte bendPenalty;
  private boolean busRouting;

  public byte getMode() {
    return mode;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getRoutingMode() {
    return getMode();
  }

  public void setRoutingMode(byte mode) {
    setMode(mode);
  }

  /** The key of the edge selection: the router's selection key. */
  public Object getEdgeSelectionKey() {
    return getSelectionKey();
  }

  public Object createState() {
    return getEdgeSelectionKey();
  }

  public void setState(Object key) {
    setSelectionKey(key);
  }

  public Object getLayerKey() {
    return getEdgeSelectionKey();
  }

  public Object verticalKey() {
    return getEdgeSelectionKey();
  }

  /** The key of the node selection. */
  public Object getAuxKey() {
    return nodeKey;
  }

  public Object horizontalKey() {
    return getAuxKey();
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public double getNodeSpacing() {
    return spacing;
  }

  public double getClearance() {
    return spacing;
  }

  public double getGroupPadding() {
    return spacing;
  }

  /** 0 routes with the default bend cost; each level adds that cost once more. */
  public byte getBendPenalty() {
    return bendPenalty;
  }

  public void setBendPenalty(byte bendPenalty) {
    this.bendPenalty = bendPenalty;
  }

  /**
   * Whether every edge runs on one bus, a horizontal or vertical line in a free channel near the
   * nodes ({@link BusRouting}), the spacing being its gap and margin; the mode is not read then.
   */
  public void setBusRouting(boolean busRouting) {
    this.busRouting = busRouting;
  }

  /**
   * Runs the router in the scope of the mode. Without penalties given per edge, a bend penalty
   * above 0 gives every edge a penalty config with the raised bend cost for this run.
   */
  public void doLayout(AbstractGraphLayouter graph) {
    if (busRouting) {
      delegateLayout(graph);
      routeOnBus(graph);
      return;
    }
    Object edgeKey = getSelectionKey();
    setScope(mode == 4 ? (byte) 1 : mode == 2 ? (byte) 2 : (byte) 0);
    if (mode == 4) {
      setSelectionKey(nodeKey);
    }
    boolean penalties = bendPenalty != 0 && graph.getDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY) == null;
    if (penalties) {
      PenaltyConfig config = new PenaltyConfig();
      config.setBendPenalty(config.getBendPenalty() * (1 + bendPenalty));
      graph.addDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY, ConstantProviders.create(config));
    }
    super.doLayout(graph);
    setSelectionKey(edgeKey);
    if (penalties) {
      graph.removeDataProvider(EDGE_LAYOUT_DESCRIPTOR_DPKEY);
    }
  }

  /**
   * Routes all edges, anew, on the cheapest bus the bus routing finds: each edge runs from its
   * source on the source's leg to the bus line, along it, and on the target's leg into its target.
   * A node's leg is routed like an edge, around the other boxes, to the point of the bus line at
   * the node's centre (the edges hidden meanwhile); a leg without a route runs straight. The nodes
   * the bus routing and the legs add are removed again.
   */
  private void routeOnBus(AbstractGraphLayouter graph) {
    Edge[] edges = graph.getEdgeArray();
    if (edges.length == 0) {
      return;
    }
    Set nodes = new HashSet(Arrays.asList(graph.getNodeArray()));
    BoundsCalculator.prepare(graph);
    BusRouting routing = new BusRouting(new RouterSettings(spacing, spacing, 0, new Point(0, 0)));
    routing.setCapacity(1);
    Candidate bus = (Candidate) routing.routeEdges(graph, graph.nodes()).get(0);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!nodes.contains(nc.node())) {
        graph.removeNode(nc.node());
      }
    }
    Map legs = new LinkedHashMap();
    for (int i = 0; i < edges.length; i++) {
      graph.hide(edges[i]);
    }
    for (int i = 0; i < 2 * edges.length; i++) {
      Node v = i % 2 == 0 ? edges[i / 2].source() : edges[i / 2].target();
      if (!legs.containsKey(v)) {
        Point on = busEnd(graph, v, bus, false);
        Node end = graph.createNode();
        graph.setNodeSizeXY(end, 0, 0);
        graph.setNodeCenterXY(end, on.getX(), on.getY());
        Edge leg = graph.createEdge(v, end);
        NodeList straight = new NodeList();
        straight.add(busEnd(graph, v, bus, true));
        straight.add(on);
        graph.setBends(leg, straight);
        legs.put(v, leg);
      }
    }
    LayoutEngine legRouter = new LayoutEngine();
    legRouter.setBendPenalty(bendPenalty);
    legRouter.doLayout(graph);
    Map paths = new HashMap();
    for (Iterator it = legs.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Edge leg = (Edge) entry.getValue();
      paths.put(entry.getKey(), new ArrayList(graph.getEdgeFullList(leg)));
      graph.removeNode(leg.target());
    }
    for (int i = 0; i < edges.length; i++) {
      graph.unhide(edges[i]);
    }
    for (int i = 0; i < edges.length; i++) {
      List points = new ArrayList((List) paths.get(edges[i].source()));
      List back = new ArrayList((List) paths.get(edges[i].target()));
      Collections.reverse(back);
      points.addAll(back);
      NodeList path = new NodeList();
      for (int j = 0; j < points.size(); j++) {
        Point p = (Point) points.get(j);
        if (path.size() > 0 && p.equals(path.last())) {
          continue;
        }
        // A point on the line of the two before it ends their segment there (also where the path
        // turns back on it), unless it is the one before them.
        if (path.size() >= 2 && GeomUtil.isCollinear((Point) path.get(path.size() - 2), (Point) path.last(), p)
            && !p.equals(path.get(path.size() - 2))) {
          path.remove(path.size() - 1);
        }
        path.add(new Point(p.getX(), p.getY()));
      }
      graph.setBends(edges[i], path);
    }
  }

  /**
   * Where the straight leg between the node's centre and the bus line meets the bus line, or, at
   * the border, the node's box (the point on the bus line when it runs through the box).
   */
  private static Point busEnd(AbstractGraphLayouter graph, Node v, Candidate bus, boolean border) {
    double at = bus.getPosition();
    if (bus.isVertical()) {
      double x = border ? Math.max(graph.getNodeX(v), Math.min(graph.getNodeX(v) + graph.getNodeWidth(v), at)) : at;
      return new Point(x, graph.getNodeCenterY(v));
    }
    double y = border ? Math.max(graph.getNodeY(v), Math.min(graph.getNodeY(v) + graph.getNodeHeight(v), at)) : at;
    return new Point(graph.getNodeCenterX(v), y);
  }
}
