package app.layout2;

import app.algo.Trees;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.MultiStageLayouter;
import app.layout3.ParentCenteringLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree layouter. Each subtree is laid out by the strategy of its root node, bottom up: the
 * strategy places the shapes of the children's subtrees (already set one level below the node)
 * and the node's own shape, and returns the shape of the whole subtree. Edge directions are
 * ignored: each tree hangs from a node without incoming edges.
 */
public class OuterLayouter extends MultiStageLayouter {
  /** Optional node data provider holding the {@link LayoutStrategy} of a node. */
  public static final Object STRATEGY_DPKEY = "app.layout2.OuterLayouter.STRATEGY_DPKEY";

  private LayoutStrategy defaultStrategy = new ParentCenteringLayout(20);
  private double spacing = 20;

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

  /** Only a graph without cycles (edge directions ignored) is laid out. */
  protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
    return Trees.isForest(graph);
  }

  protected void layoutCore(AbstractGraphLayouter graph) {
    if (!Trees.isForest(graph)) {
      throw new IllegalArgumentException("graph is not a tree");
    }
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

    NodeMap strategies = graph.createNodeMap();
    NodeMap nodeShapes = graph.createNodeMap();
    NodeMap shapes = graph.createNodeMap();
    NodeMap directions = graph.createNodeMap();
    LayoutContext2 context = new LayoutContext2(this, shapes, nodeShapes);
    BoolMap given = graph.getDataProvider(STRATEGY_DPKEY);
    for (Node v : order) {
      Object s = given == null ? null : given.get(v);
      strategies.set(v, s instanceof LayoutStrategy ? s : null);
      directions.setInt(v, LayoutStrategy.DIRECTION_NONE);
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
      strategyOf(strategies, v).applyLayout(v, directions);
    }
    for (Node v : order) {
      nodeShapes.set(v, createNodeShape(graph, v, (byte) directions.getInt(v)));
    }
    double x = 0;
    for (int i = order.size() - 1; i >= 0; i--) {
      Node v = order.get(i);
      for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        StyleLookup child = (StyleLookup) shapes.get(e.target());
        child.move(0, graph.getNodeHeight(v) + spacing - child.getOriginY());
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
    List<Edge> edges = new ArrayList<>();
    for (Node v : order) {
      for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        edges.add(e);
      }
    }
    for (Edge e : reversed) {
      graph.reverseEdge(e);
    }
    // straight edges from the parent's centre to the child's anchor
    for (Edge e : edges) {
      boolean up = reversed.contains(e);
      StyleLookup child = (StyleLookup) shapes.get(up ? e.source() : e.target());
      Point anchor = new Point(child.getAnchorX(), child.getAnchorY());
      graph.getEdgePath(e).clearBends();
      if (up) {
        graph.setSourcePoint(e, anchor);
        graph.setTargetOffset(e, Point.ORIGIN);
      } else {
        graph.setSourceOffset(e, Point.ORIGIN);
        graph.setTargetPoint(e, anchor);
      }
    }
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

  /**
   * The shape of a node alone, at its own size; the anchor is the middle of the side given by the
   * direction, or the centre.
   */
  private static StyleLookup createNodeShape(AbstractGraphLayouter graph, Node v, byte direction) {
    double w = graph.getNodeWidth(v);
    double h = graph.getNodeHeight(v);
    StyleLookup shape = new StyleLookup(v, 0, 0, w, h);
    double ax = direction == LayoutStrategy.DIRECTION_EAST ? w : direction == LayoutStrategy.DIRECTION_WEST ? 0 : w / 2;
    double ay = direction == LayoutStrategy.DIRECTION_NORTH ? 0 : direction == LayoutStrategy.DIRECTION_SOUTH ? h : h / 2;
    shape.setAnchors(ax, ay, ax, ay);
    return shape;
  }
}
