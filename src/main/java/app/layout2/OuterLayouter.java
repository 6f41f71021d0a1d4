package app.layout2;

import app.algo.Trees;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.graph.NodeMap;
import app.geom.Insets;
import app.graph.DataMap;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.NodeIndex;
import app.util.ChangeRecorder;
import app.layout.MultiStageLayouter;
import app.layout3.ParentCenteringLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree layouter. Each subtree is laid out by the strategy of its root node, bottom up: the
 * strategy places the shapes of the children's subtrees (already set one level below the node)
 * and the node's own shape, and returns the shape of the whole subtree. Edge directions are
 * ignored: each tree hangs from a node without incoming edges.
 * <p>
 * A graph whose nodes with several parents fold into a tree ({@link GraphLayout#checkCollapsed})
 * is laid out with the parents of such a node in a row ({@link ClusterPhase}). A group node
 * ({@link GroupingKeys}) is not part of the tree: it is sized around its contents
 * ({@link SubtreeLayout}) once their subtrees are laid out; one whose members lie in several trees
 * has those trees side by side and is sized around its members once they are placed. With routing
 * enabled the edges run on buses between the levels.
 */
public class OuterLayouter extends MultiStageLayouter {
  /** Optional node data provider holding the {@link LayoutStrategy} of a node. */
  public static final Object STRATEGY_DPKEY = "app.layout2.OuterLayouter.STRATEGY_DPKEY";

  private LayoutStrategy defaultStrategy = new ParentCenteringLayout(20);
  private double spacing = 20;
  private boolean routingEnabled;

  // the current run
  private AbstractGraphLayouter graph;
  private LayoutContext2 layoutContext;
  private ClusterPhase clusterPhase;
  private NodeMap constraints;

  /** Forests and group nodes are handled by the layout itself. */
  public OuterLayouter() {
    setNodeStageEnabled(false);
    setSwimLaneEnabled(false);
  }

  public LayoutStrategy getDefaultStrategy() {
    return defaultStrategy;
  }

  public void setDefaultStrategy(LayoutStrategy strategy) {
    this.defaultStrategy = strategy;
  }

  /** The distance between a node and its children. */
  public double getSpacing() {
    return spacing;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public boolean isRoutingEnabled() {
    return routingEnabled;
  }

  /** Whether the edges to the children run on a bus between the levels, else straight. */
  public void setRoutingEnabled(boolean routingEnabled) {
    this.routingEnabled = routingEnabled;
  }

  /**
   * Only a graph without cycles (edge directions ignored), or one whose nodes with several parents
   * fold into a tree, is laid out.
   */
  protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
    return Trees.isForest(graph) || GraphLayout.checkCollapsed(graph);
  }

  protected void layoutCore(AbstractGraphLayouter graph) {
    this.graph = graph;
    ChangeRecorder containers = new ChangeRecorder(graph);
    Map<Node, NodeList> contents = hideContainers(graph, containers);
    boolean forest = Trees.isForest(graph);
    if (!forest && !GraphLayout.checkCollapsed(graph)) {
      containers.unhideAll();
      throw new IllegalArgumentException("graph is not a tree");
    }
    clusterPhase = forest ? null : new ClusterPhase(graph);
    if (!Trees.isForest(graph)) {
      ClusterPhase.getLayout(clusterPhase).reset(graph);
      containers.unhideAll();
      throw new IllegalArgumentException("graph is not a tree");
    }
    GraphLayout folding = clusterPhase == null ? null : ClusterPhase.getLayout(clusterPhase);
    // point every edge away from its tree's root
    List<Node> order = new ArrayList<>();
    java.util.Set<Edge> reversed = new java.util.LinkedHashSet<>();
    NodeMap seen = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        orient(graph, nc.node(), seen, order, reversed);
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      orient(graph, nc.node(), seen, order, reversed);
    }
    graph.disposeNodeMap(seen);
    // the trees that hold the members of one group lie next to each other
    Map<Object, Integer> tree = new HashMap<>();
    for (Node v : order) {
      tree.put(v, v.inDegree() == 0 ? tree.size() : tree.get(v.firstInEdge().source()));
    }
    for (Map.Entry<Node, NodeList> c : contents.entrySet()) {
      java.util.TreeSet<Integer> joined = new java.util.TreeSet<>();
      for (Object v : c.getValue()) {
        if (tree.containsKey(v)) {
          joined.add(tree.get(v));
        }
      }
      if (!joined.isEmpty()) {
        tree.replaceAll((v, t) -> joined.contains(t) ? joined.first() : t);
        tree.put(c.getKey(), joined.first());
      }
    }
    order.sort(java.util.Comparator.comparing(tree::get));
    // the assistants among a node's children come first
    for (Node v : order) {
      v.sortOutEdges(new AssistantFirstComparator(null, null));
    }

    NodeMap strategies = graph.createNodeMap();
    NodeMap nodeShapes = graph.createNodeMap();
    NodeMap shapes = graph.createNodeMap();
    NodeMap directions = graph.createNodeMap();
    // a hidden node placed relative to a node of the tree: the node
    NodeMap anchors = graph.createNodeMap();
    constraints = graph.createNodeMap();
    Map<Node, double[]> rows = clusterPhase == null ? new HashMap<>() : clusterPhase.placeRows(graph, spacing, anchors);
    LayoutContext2 context = new LayoutContext2(this, shapes, nodeShapes);
    layoutContext = context;
    context.routed = graph.createEdgeMap();
    BoolMap given = graph.getDataProvider(STRATEGY_DPKEY);
    for (Node v : order) {
      Object s = given == null ? null : given.get(v);
      strategies.set(v, s instanceof LayoutStrategy ? s : null);
      directions.setInt(v, LayoutStrategy.DIRECTION_NONE);
      // until its subtree is laid out, a node's subtree shape is its own
      StyleLookup shape = createNodeShape(graph, v, rows.get(v));
      nodeShapes.set(v, shape);
      shapes.set(v, shape);
    }
    // runs in top-down order, so a run may choose the strategies of the nodes below
    List<LayoutRun> runs = new ArrayList<>();
    for (Node v : order) {
      LayoutRun run = strategyOf(strategies, v).createRun(context, graph, v);
      if (run != null) {
        run.buildLayout(strategies, nodeShapes, directions);
        runs.add(run);
      }
    }
    for (Node v : order) {
      strategies.set(v, folding == null ? strategyOf(strategies, v) : folding.wrap(strategyOf(strategies, v)));
    }
    List<Node> placed = new ArrayList<>(rows.size());
    List<Node> apart = new ArrayList<>();
    for (Map.Entry<Node, NodeList> c : contents.entrySet()) {
      Node top = null;
      for (Object o : c.getValue()) {
        // a hidden member (an inner group) counts by the node it is placed relative to
        Node v = ((Node) o).getGraph() == null ? (Node) anchors.get(o) : (Node) o;
        top = v == null ? top : top == null ? v : commonAncestor(top, v);
        if (v == null ? apart.contains(o) : top == null) {
          apart.add(c.getKey());
          top = null;
          break;
        }
      }
      if (top != null) {
        Object insets = graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY) == null ? null
            : graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY).get(c.getKey());
        strategies.set(top, new SubtreeLayout(strategyOf(strategies, top), c.getKey(), c.getValue(), nodeShapes, anchors,
            insets instanceof Insets ? (Insets) insets : null, false, false, folding));
        placed.add(c.getKey());
        anchors.set(c.getKey(), top);
      }
    }
    for (Node v : order) {
      strategyOf(strategies, v).applyLayout(v, directions);
    }
    for (Node v : order) {
      anchor((StyleLookup) nodeShapes.get(v), graph, v, (byte) directions.getInt(v));
    }
    double x = 0;
    for (int i = order.size() - 1; i >= 0; i--) {
      Node v = order.get(i);
      for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        StyleLookup child = (StyleLookup) shapes.get(e.target());
        child.move(0, ((StyleLookup) nodeShapes.get(v)).getBounds().getHeight() + spacing - child.getOriginY());
      }
      StyleLookup shape = strategyOf(strategies, v).layoutNode(nodeShapes, shapes, graph, v, (byte) directions.getInt(v));
      shapes.set(v, shape);
      if (v.inDegree() == 0) {
        // the trees of a forest side by side
        shape.move(x - shape.getBounds().getX(), -shape.getOriginY());
        x = shape.getBounds().getMaxX() + spacing;
        shape.apply(graph);
      }
    }
    for (LayoutRun run : runs) {
      run.release();
    }
    // the hidden nodes placed relative to nodes of the tree go to their places
    for (Object cluster : rows.keySet()) {
      placed.addAll(0, (NodeList) GraphLayout.getClusters(folding).get(cluster));
    }
    for (Node v : placed) {
      Node at = (Node) anchors.get(v);
      if (at != null) {
        graph.moveNode(v, graph.getNodeX(at), graph.getNodeY(at));
      }
    }
    // a group whose members lie in several trees is sized around them where their trees lie
    for (Node v : apart) {
      java.awt.geom.Rectangle2D box = NodeIndex.enclose(graph, v, new NodeList2(contents.get(v).nodes()));
      app.layout.Spacing s = app.layout.Spacing.of(graph, v);
      graph.setNodeSizeXY(v, box.getWidth() + s.left + s.right, box.getHeight() + s.top + s.bottom);
      graph.setNodeLocationXY(v, box.getX() - s.left, box.getY() - s.top);
    }
    List<Edge> edges = new ArrayList<>();
    for (Node v : order) {
      for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        edges.add(e);
      }
    }
    if (routingEnabled && !order.isEmpty()) {
      RootEdgeMapper buses = new RootEdgeMapper(this, order.get(0), false);
      for (Node v : order) {
        buses.get(v);
      }
    }
    // straight edges from the parent's centre to the child's anchor, before the clusters' common
    // ports are given
    for (Edge e : edges) {
      if (context.routed.getBool(e)) {
        continue;
      }
      StyleLookup child = (StyleLookup) shapes.get(e.target());
      graph.getEdgePath(e).clearBends();
      graph.setSourceOffset(e, Point.ORIGIN);
      graph.setTargetPoint(e, new Point(child.getAnchorX(), child.getAnchorY()));
      context.routed.setBool(e, true);
    }
    if (clusterPhase != null) {
      clusterPhase.finish(this, graph, context, order, context.routed);
    }
    for (Edge e : reversed) {
      graph.reverseEdge(e);
      if (context.routed.getBool(e)) {
        BoundsCalculator.reverse(graph.getEdgePath(e));
      }
    }
    containers.unhideAll();
    graph.disposeEdgeMap(context.routed);
    graph.disposeNodeMap(constraints);
    graph.disposeNodeMap(anchors);
    graph.disposeNodeMap(directions);
    graph.disposeNodeMap(shapes);
    graph.disposeNodeMap(nodeShapes);
    graph.disposeNodeMap(strategies);
  }

  private LayoutStrategy strategyOf(NodeMap strategies, Node v) {
    Object s = strategies.get(v);
    return s instanceof LayoutStrategy ? (LayoutStrategy) s : defaultStrategy;
  }

  /** Adds the not yet seen tree of root to order, parents first, reversing edges towards root. */
  private static void orient(AbstractGraphLayouter graph, Node root, NodeMap seen, List<Node> order, java.util.Set<Edge> reversed) {
    if (seen.getBool(root)) {
      return;
    }
    seen.setBool(root, true);
    int first = order.size();
    order.add(root);
    for (int i = first; i < order.size(); i++) {
      Node v = order.get(i);
      List<Edge> toChildren = new ArrayList<>();
      for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        Node w = e.opposite(v);
        if (!seen.getBool(w)) {
          seen.setBool(w, true);
          order.add(w);
          if (e.target() != w) {
            toChildren.add(e);
          }
        }
      }
      for (Edge e : toChildren) {
        graph.reverseEdge(e);
        reversed.add(e);
      }
    }
  }

  /** The shape of a node alone, at its own size or that of the row it stands for. */
  private static StyleLookup createNodeShape(AbstractGraphLayouter graph, Node v, double[] row) {
    return row == null ? new StyleLookup(v, 0, 0, graph.getNodeWidth(v), graph.getNodeHeight(v))
        : new StyleLookup(v, 0, 0, row[0], row[1]);
  }

  /**
   * Puts the anchor of a node's shape in the middle of the node's side given by the direction, or
   * at its centre.
   */
  private static void anchor(StyleLookup shape, AbstractGraphLayouter graph, Node v, byte direction) {
    double w = graph.getNodeWidth(v);
    double h = graph.getNodeHeight(v);
    double ax = direction == LayoutStrategy.DIRECTION_EAST ? w : direction == LayoutStrategy.DIRECTION_WEST ? 0 : w / 2;
    double ay = direction == LayoutStrategy.DIRECTION_NORTH ? 0 : direction == LayoutStrategy.DIRECTION_SOUTH ? h : h / 2;
    shape.setAnchors(shape.getOriginX() + ax, shape.getOriginY() + ay, shape.getOriginX() + ax, shape.getOriginY() + ay);
  }

  /**
   * Hides the group nodes whose contents are shown.
   *
   * @return the contents of each hidden group node, the innermost groups first
   */
  private static Map<Node, NodeList> hideContainers(AbstractGraphLayouter graph, ChangeRecorder hider) {
    Map<Node, NodeList> contents = new java.util.LinkedHashMap<>();
    if (!GraphContext.hasGroups(graph)) {
      return contents;
    }
    GraphContext groups = new GraphContext(graph);
    List<Node> containers = new ArrayList<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (groups.isGroupNode(nc.node()) && groups.hasChildren(nc.node())) {
        containers.add(nc.node());
      }
    }
    containers.sort((a, b) -> Integer.compare(groups.getDescendants(a).size(), groups.getDescendants(b).size()));
    for (Node c : containers) {
      contents.put(c, new NodeList(groups.getChildren(c).nodes()));
    }
    for (Node c : containers) {
      hider.hideNode(c);
    }
    return contents;
  }

  /** The nearest node above both nodes, or null when they lie in different trees. */
  private static Node commonAncestor(Node a, Node b) {
    java.util.Set<Node> above = new java.util.HashSet<>();
    for (Node v = a; v != null; v = v.inDegree() == 0 ? null : v.firstInEdge().source()) {
      above.add(v);
    }
    for (Node v = b; v != null; v = v.inDegree() == 0 ? null : v.firstInEdge().source()) {
      if (above.contains(v)) {
        return v;
      }
    }
    return null;
  }

  static LayoutContext2 layoutContextOf(OuterLayouter layouter) {
    return layouter.layoutContext;
  }

  static AbstractGraphLayouter graphOf(OuterLayouter layouter) {
    return layouter.graph;
  }

  /** The layout flows down. */
  static Orientation orientationOf(OuterLayouter layouter) {
    return Orientation.DEFAULT;
  }

  /** The side a child is entered from in the orientation. */
  static int directionFor(OuterLayouter layouter, Orientation orientation) {
    return orientation == Orientation.START ? LayoutStrategy.DIRECTION_WEST
        : orientation == Orientation.CENTER ? LayoutStrategy.DIRECTION_SOUTH
        : orientation == Orientation.END ? LayoutStrategy.DIRECTION_EAST : LayoutStrategy.DIRECTION_NORTH;
  }

  static ClusterPhase getParent(OuterLayouter layouter) {
    return layouter.clusterPhase;
  }

  /** The node data the port assignments of the clusters keep aside. */
  static DataMap getConstraintMap(OuterLayouter layouter) {
    return layouter.constraints;
  }
}
