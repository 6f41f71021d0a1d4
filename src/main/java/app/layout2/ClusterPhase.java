package app.layout2;

import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The multi-parent phase of a tree layout: the parents of a node with several parents are folded
 * into a cluster ({@link GraphLayout}), laid out as one row that its first member stands for, and
 * unfolded at the end, with the edges into the common child routed on a bus.
 */
class ClusterPhase {
  private final GraphLayout layout;
  /** The nodes that had incoming and outgoing edges before the folding. */
  private final Set<Node> ported = new HashSet<>();

  ClusterPhase(AbstractGraphLayouter graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() > 0 && nc.node().outDegree() > 0) {
        ported.add(nc.node());
      }
    }
    layout = new GraphLayout(graph);
  }

  static GraphLayout getLayout(ClusterPhase phase) {
    return phase.layout;
  }

  /**
   * Puts the members of each cluster in a row, the spacing apart, at places relative to its first
   * member, which each member is anchored to.
   *
   * @return the size {width, height} of the row of each first member
   */
  Map<Node, double[]> placeRows(AbstractGraphLayouter graph, double spacing, NodeMap anchors) {
    Map<Node, double[]> rows = new HashMap<>();
    for (Iterator it = GraphLayout.getClusters(layout).entrySet().iterator(); it.hasNext(); ) {
      Map.Entry cluster = (Map.Entry) it.next();
      Node first = (Node) cluster.getKey();
      double x = graph.getNodeWidth(first);
      double h = graph.getNodeHeight(first);
      for (Object o : (NodeList) cluster.getValue()) {
        Node member = (Node) o;
        if (member != first) {
          graph.setNodeLocationXY(member, x + spacing, 0);
          anchors.set(member, first);
          x += spacing + graph.getNodeWidth(member);
          h = Math.max(h, graph.getNodeHeight(member));
        }
      }
      rows.put(first, new double[]{x, h});
    }
    return rows;
  }

  /**
   * Gives the members of each cluster common ports, routes the edges into the nodes below the
   * clusters and unfolds the clusters.
   */
  void finish(OuterLayouter layouter, AbstractGraphLayouter graph, LayoutContext2 context, List<Node> order, EdgeSink routed) {
    if (context.isRoutingEnabled()) {
      // the edges into the other members of a cluster run on the bus of its first member
      for (Iterator it = GraphLayout.getClusters(layout).entrySet().iterator(); it.hasNext(); ) {
        Map.Entry cluster = (Map.Entry) it.next();
        NodeList members = (NodeList) cluster.getValue();
        GraphLayout.getHelper(layout).unhideNodes(members, true);
        for (Object o : members) {
          Node member = (Node) o;
          if (member != cluster.getKey()) {
            StyleLookup shape = new StyleLookup(member, graph.getNodeX(member), graph.getNodeY(member),
                graph.getNodeWidth(member), graph.getNodeHeight(member));
            new SubtreeLayoutRun(member, graph).route(shape, (byte) LayoutStrategy.DIRECTION_NORTH, 2, context.getSpacing(), false,
                context.getRoutedEdges(), routed);
          }
        }
        for (Object o : members) {
          if (o != cluster.getKey()) {
            GraphLayout.getHelper(layout).hide((Node) o);
          }
        }
      }
    }
    for (Iterator it = GraphLayout.getClusters(layout).entrySet().iterator(); it.hasNext(); ) {
      Map.Entry cluster = (Map.Entry) it.next();
      if (ported.containsAll((NodeList) cluster.getValue())) {
        new PortAssignmentAdapter(layouter, new DefaultPortAssignment((byte) 1), null).assignPorts(graph, (Node) cluster.getKey());
      }
    }
    for (Node v : order) {
      if (v.getGraph() != null && v.inDegree() > 0) {
        StyleLookup shape = context.getShape(v);
        double distance = shape.getAnchorY() - shape.getOriginY() + context.getSpacing() / 2;
        layout.layoutChild(shape, LayoutStrategy.DIRECTION_NORTH, distance, null, null, routed);
      }
    }
    layout.reset(graph);
  }
}
