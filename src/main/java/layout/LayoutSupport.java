package layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgePath;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.GroupingKeys;
import app.util.DataProviderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Partial layout: places the nodes marked true under {@link #partialKey} into a drawing whose
 * other nodes keep their coordinates, and gives the edges of the marked nodes, and the marked
 * edges, straight paths. The marked nodes are placed one by one in the rank order of the edges
 * between them (a cycle among them is refused), each on the nearest free spot around the centre of
 * its placed neighbours. A marked group node (see {@link GroupingKeys#GROUP_KEY}) is placed on the
 * label band that {@link LabelPlacer} finds for it instead, below or above its placed neighbours.
 */
public class LayoutSupport implements LayoutAlgorithm2 {
  /** Key of the marks: a node or edge to true when this layout places it. */
  public static final Object partialKey = "layout.LayoutSupport.partialKey";

  // When set, the loops of the helpers stop after their first pass.
  static boolean breakLoops;

  private final LabelPlacer labelPlacer = new LabelPlacer();

  // the run in progress
  private LayoutHost state;

  static LayoutHost stateOf(LayoutSupport support) {
    return support.state;
  }

  public boolean canLayout(AbstractGraphLayouter graph) {
    return true;
  }

  public void doLayout(AbstractGraphLayouter graph) {
    final BoolMap marks = graph.getDataProvider(partialKey);
    if (marks == null) {
      return;
    }
    final BoolMap fixedEdges = new NoPartialFilter(this, marks, marks);
    Callback node2IsPartial = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      node2IsPartial.put(nc.node(), marks.getBool(nc.node()));
    }
    state = new LayoutHost(graph, node2IsPartial, labelPlacer.getSpacing());
    BoolMap groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
    boolean noInsets = graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY) == null;
    if (noInsets) {
      graph.addDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY, new DataProviderAdapter() {
      });
    }
    // For the label placer, the edges of marked nodes count as partial too.
    graph.addDataProvider(partialKey, new DataProviderAdapter() {
      public boolean getBool(Object o) {
        return o instanceof Edge ? !fixedEdges.getBool(o) : marks.getBool(o);
      }
    });
    try {
      EdgeList fixed = new EdgeList(graph.edges(), new NoPartialEndpointFilter(this, node2IsPartial, marks));
      for (Node v : order(graph, new UnprocessedNodeFilter(this, node2IsPartial))) {
        Point anchor = state.anchorOf(v);
        if (groups != null && groups.getBool(v)) {
          placeGroup(graph, v, anchor);
        } else {
          state.place(v, anchor, fixed, new ExcludingNeighborFilter(this, v, state.placed));
        }
        state.setDone(v);
      }
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        if (!fixedEdges.getBool(ec.edge())) {
          EdgePath path = graph.getEdgePath(ec.edge());
          path.clearBends();
          path.setSourceOffset(null);
          path.setTargetOffset(null);
        }
      }
    } finally {
      graph.addDataProvider(partialKey, marks);
      if (noInsets) {
        graph.removeDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
      }
      state = null;
    }
  }

  /**
   * The nodes todo accepts, ordered by their rank in the graph of the edges among them.
   * @throws RuntimeException if those edges form a cycle
   */
  private List<Node> order(Graph graph, BoolMap todo) {
    Graph constraints = new Graph();
    Map<Node, Node> copies = new HashMap<>();
    List<Node> nodes = new ArrayList<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (todo.getBool(nc.node())) {
        copies.put(nc.node(), constraints.createNode());
        nodes.add(nc.node());
      }
    }
    Set<PairKey> pairs = new HashSet<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Node s = copies.get(ec.edge().source());
      Node t = copies.get(ec.edge().target());
      if (s != null && t != null && s != t && pairs.add(new PairKey(this, s, t))) {
        constraints.createEdge(s, t);
      }
    }
    NodeOrderComparator ranks = new NodeOrderComparator(constraints);
    nodes.sort((a, b) -> ranks.compare(copies.get(a), copies.get(b)));
    return nodes;
  }

  /** Centres the group node on its label band, at the anchor's x. */
  private void placeGroup(AbstractGraphLayouter graph, Node group, Point anchor) {
    NodeList2 level = new NodeList2(group);
    Map<NodeList2, EdgeList> node2EdgeList = new HashMap<>();
    node2EdgeList.put(level, new EdgeList(group.edges()));
    Callback node2Labels = graph.createNodeMap();
    node2Labels.put(group, graph.getNodeEdges(group).length > 0);
    Callback node2Extent = graph.createNodeMap();
    node2Extent.put(group, graph.getNodeSize(group));
    SortedSet bands = labelPlacer.placeLabels(graph, level, state.placedNodes(), state.placed, node2EdgeList,
        anchor, true, node2Labels, node2Extent);
    graph.setNodeCenterXY(group, anchor.getX(), ((LabelInterval) bands.first()).from().getY());
  }
}
