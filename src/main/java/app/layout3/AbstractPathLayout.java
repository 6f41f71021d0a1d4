package app.layout3;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the path layouts. The graph is split into paths, rows of nodes: a node's row is the
 * length of the longest edge path that leads to it (edges that close a cycle left out), and
 * within a row the nodes keep their order by current x. The subclass places the paths; edges
 * become straight lines between node centres.
 */
public abstract class AbstractPathLayout implements LayoutAlgorithm2 {
  /** The graph being laid out. */
  protected AbstractGraphLayouter layouter;
  /** The gap between neighbouring nodes of a path. */
  protected double nodeGap = 10;
  /** The gap between two paths. */
  protected double pathGap = 20;

  /**
   * Places the nodes of the paths.
   * @param paths the paths, each node in exactly one
   * @param positions the index of each node's path
   */
  protected abstract void layoutPaths(NodeList[] paths, DataProvider positions);

  public boolean canLayout(AbstractGraphLayouter graph) {
    return true;
  }

  public void doLayout(AbstractGraphLayouter graph) {
    if (graph.isEmpty()) {
      return;
    }
    layouter = graph;
    NodeMap rows = graph.createNodeMap();
    int count = assignRows(graph, rows);
    List<List<Node>> byRow = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      byRow.add(new ArrayList<>());
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      byRow.get(rows.getInt(nc.node())).add(nc.node());
    }
    NodeList[] paths = new NodeList[count];
    for (int i = 0; i < count; i++) {
      byRow.get(i).sort(Comparator.comparingDouble(graph::getNodeX));
      paths[i] = new NodeList(byRow.get(i));
    }
    layoutPaths(paths, rows);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      graph.getEdgePath(e).clearBends();
      graph.setSourceOffset(e, Point.ORIGIN);
      graph.setTargetOffset(e, Point.ORIGIN);
    }
    graph.disposeNodeMap(rows);
    layouter = null;
  }

  /** Longest-path rows over the edges that close no cycle; returns the number of rows. */
  private static int assignRows(AbstractGraphLayouter graph, NodeMap rows) {
    // 0 unseen, 1 on the depth-first stack, 2 done
    NodeMap state = graph.createNodeMap();
    List<Node> finished = new ArrayList<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (state.getInt(nc.node()) == 0) {
        visit(nc.node(), state, finished);
      }
    }
    graph.disposeNodeMap(state);
    // finished holds every node after all nodes it reaches by forward edges
    NodeMap order = graph.createNodeMap();
    for (int i = 0; i < finished.size(); i++) {
      order.setInt(finished.get(i), i);
    }
    int count = 0;
    for (int i = finished.size() - 1; i >= 0; i--) {
      Node v = finished.get(i);
      int row = 0;
      for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
        Node u = ec.edge().source();
        if (order.getInt(u) > i) {
          row = Math.max(row, rows.getInt(u) + 1);
        }
      }
      rows.setInt(v, row);
      count = Math.max(count, row + 1);
    }
    graph.disposeNodeMap(order);
    return count;
  }

  private static void visit(Node root, NodeMap state, List<Node> finished) {
    List<Node> stack = new ArrayList<>();
    List<EdgeCursor> cursors = new ArrayList<>();
    stack.add(root);
    cursors.add(root.outEdges());
    state.setInt(root, 1);
    while (!stack.isEmpty()) {
      int top = stack.size() - 1;
      EdgeCursor ec = cursors.get(top);
      if (ec.ok()) {
        Node w = ec.edge().target();
        ec.next();
        if (state.getInt(w) == 0) {
          state.setInt(w, 1);
          stack.add(w);
          cursors.add(w.outEdges());
        }
      } else {
        state.setInt(stack.get(top), 2);
        finished.add(stack.remove(top));
        cursors.remove(top);
      }
    }
  }
}
