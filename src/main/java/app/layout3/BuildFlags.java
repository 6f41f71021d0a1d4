package app.layout3;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.grouping.GroupingKeys;
import app.layout.tree.routing.RoutingHelper;
import app.layout2.OuterLayouter;
import app.util.ChangeRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tree core of the family layout: a tree layouter that also takes a grouped graph. Then the
 * top-level nodes (groups, whose contents are laid out already, and ungrouped nodes) form the tree,
 * joined by the edges between their contents; the contents move with their group and the edges
 * between top-level nodes become straight lines. Children are put in the order of a
 * {@link RoutingHelper}, in mode 0 in the order of their current x, and the parent over them by
 * the alignment of the {@link LayoutSettings}.
 */
public class BuildFlags extends OuterLayouter {
  /** Graph data key of the group insets the layout is run with. */
  public static final Object MAP_KEY = GroupingKeys.GROUP_NODE_INSETS_KEY;
  /** Node key: true for the nodes whose edges are hidden while they are routed. */
  public static final Object HIDDEN = "app.layout3.BuildFlags.HIDDEN";

  private final ItemGroup itemGroup = new ItemGroup();
  private final LayoutSettings layoutSettings = new LayoutSettings();
  private RoutingHelper routingHelper;
  private byte mode = 1;

  /** Forests and groups are handled by the layout itself. */
  public BuildFlags() {
    setNodeStageEnabled(false);
    setSwimLaneEnabled(false);
  }

  public ItemGroup getItemGroup() {
    return itemGroup;
  }

  public LayoutSettings getLayoutSettings() {
    return layoutSettings;
  }

  /** 0: children in the order of their current x; 1: in the order of their edges. */
  public void setMode(byte mode) {
    this.mode = mode;
  }

  /** A helper that fixes the order of siblings in the next layouts, until it is disposed. */
  public RoutingHelper createRoutingHelper(AbstractGraphLayouter graph) {
    routingHelper = new RoutingHelper();
    return routingHelper;
  }

  protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
    return true;
  }

  protected void layoutCore(AbstractGraphLayouter graph) {
    setSpacing(itemGroup.getPrimarySpacing());
    setDefaultStrategy(new ParentCenteringLayout(itemGroup.getSecondarySpacing(), layoutSettings.getAlignment()));
    Map<Node, Node> top = topLevel(graph);
    // the tree of the top-level nodes, an edge for each pair joined by edges of their contents
    List<Edge> proxies = new ArrayList<>();
    Set<List<Node>> joined = new HashSet<>();
    // top-level nodes joined by an edge of their own need no other
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Node s = ec.edge().source();
      Node t = ec.edge().target();
      if (top.get(s) == s && top.get(t) == t) {
        joined.add(List.of(s, t));
        joined.add(List.of(t, s));
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Node s = top.get(ec.edge().source());
      Node t = top.get(ec.edge().target());
      if (s != t && joined.add(List.of(s, t)) && joined.add(List.of(t, s))) {
        proxies.add(graph.createEdge(s, t));
      }
    }
    Map<Node, double[]> before = new HashMap<>();
    ChangeRecorder hider = new ChangeRecorder(graph);
    for (Node v : graph.getNodeArray()) {
      if (top.get(v) == v) {
        before.put(v, new double[]{graph.getNodeX(v), graph.getNodeY(v)});
      } else {
        hider.hideNode(v);
      }
    }
    Map<Node, Integer> ranks = new HashMap<>();
    if (routingHelper != null) {
      for (Map.Entry<Node, Node> m : top.entrySet()) {
        if (routingHelper.rankOf(m.getKey()) != 0) {
          ranks.put(m.getValue(), routingHelper.rankOf(m.getKey()));
        }
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      nc.node().sortOutEdges((a, b) -> Double.compare(orderOf(graph, ranks, (Edge) a), orderOf(graph, ranks, (Edge) b)));
    }
    super.layoutCore(graph);
    for (Edge e : proxies) {
      graph.removeEdge(e);
    }
    hider.restoreAll();
    for (Node v : graph.getNodeArray()) {
      Node t = top.get(v);
      double[] old = before.get(t);
      if (t != v && old != null) {
        graph.moveNode(v, graph.getNodeX(t) - old[0], graph.getNodeY(t) - old[1]);
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Node t = top.get(e.source());
      double[] old = before.get(t);
      if (t != top.get(e.target())) {
        graph.getEdgePath(e).clearBends();
      } else if (old != null && (e.source() != t || e.target() != t)) {
        // bends inside a group move with it
        double dx = graph.getNodeX(t) - old[0];
        double dy = graph.getNodeY(t) - old[1];
        for (int i = 0; i < graph.getEdgePath(e).bendCount(); i++) {
          app.geom.Point p = graph.getEdgePath(e).getBend(i);
          graph.getEdgePath(e).setPoint(i, p.getX() + dx, p.getY() + dy);
        }
      }
    }
  }

  /** The order of a child edge among its siblings. */
  private double orderOf(AbstractGraphLayouter graph, Map<Node, Integer> ranks, Edge e) {
    if (mode == 0) {
      return graph.getNodeCenterX(e.target());
    }
    Integer rank = ranks.get(e.target());
    return rank == null ? 0 : rank;
  }

  /** Each node's top-level node: the outermost group it lies in, or itself. */
  private static Map<Node, Node> topLevel(AbstractGraphLayouter graph) {
    BoolMap ids = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
    BoolMap parentIds = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
    Map<Object, Node> byId = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Object id = ids == null ? null : ids.get(nc.node());
      if (id != null) {
        byId.put(id, nc.node());
      }
    }
    Map<Node, Node> top = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node t = nc.node();
      Set<Node> seen = new HashSet<>();
      for (Node p = t; p != null && seen.add(p); p = parentIds == null ? null : byId.get(parentIds.get(p))) {
        t = p;
      }
      top.put(nc.node(), t);
    }
    return top;
  }
}
