package app.layout.labels;

import app.algo.CycleBreaker;
import app.algo.GraphCheck;
import app.algo.IndependentSets;
import app.util.TaskResult;
import app.algo.Trees;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeObjectMap;
import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.BoundsCalculator;
import app.layout.Cell;
import app.layout.CellState;
import app.layout.EdgeDataKeys;
import app.layout.LabelSnapshot;
import app.layout.LayoutAlgorithm2;
import app.layout.LayoutKeys;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.NodeIndex;
import app.layout.orth.util.EdgeRouter;
import app.util.ChangeRecorder;
import app.util.Maps;
import app.util.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Layout stage that reduces the graph to a tree of selected edges, lays it out with the core
 * layout and afterwards routes the remaining edges with the delegate router.
 */
public class SpanningLayout extends AbstractLayoutStage {

  private TaskResult task;

  private Object selectionKey;

  /**
   * The delegate for the actual routing algorithm.
   */
  private LayoutAlgorithm2 delegate;
  
  /**
   * Creates a new instance of <code>SpanningLayout</code>.
   */
  public SpanningLayout() {
    EdgeRouter defaultRoundRouter = new EdgeRouter();
    defaultRoundRouter.getSettings().setOptimization((byte) 3);
    delegate = defaultRoundRouter;
    selectionKey = LayoutAlgorithm2.SELECTED_EDGES;
  }

  public boolean canLayout(final AbstractGraphLayouter graph) {
    return true;
  }

  /**
   * Picks for every node its incoming edge with the smallest weight.
   * @param graph the input graph
   * @param lengths the edge weights
   * @return an EdgeList with one entry per node.
   */
  private static EdgeList minEdges(final Graph graph, final BoolMap lengths) {
    final EdgeList result = new EdgeList();
    for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
      final Node currentNode = nodes.node();
      // find the edge to that node with the smallest length
      Edge minimumEdge = null;
      for (EdgeCursor adjEdges = currentNode.inEdges(); adjEdges.ok(); adjEdges.next()) {
        Edge currEdge = adjEdges.edge();
        // The strict comparison keeps the first edge among equal weights, so with the uniform
        // weights used in doLayout each node keeps its first in-edge in cursor order. A node
        // without in-edges leaves minimumEdge null and that null is added too, so the list has one
        // entry per node.
        if (minimumEdge == null || lengths.getDouble(minimumEdge) > lengths.getDouble(currEdge)) {
          minimumEdge = currEdge;
        }
      }
      result.add(minimumEdge);
    }

    return result;
  }
  
  /**
   * Hides all edges of <code>graph</code> that are not in <code>stree</code>.
   */
  private static void pruneEdges(final AbstractGraphLayouter graph, final ChangeRecorder recorder,
      final Set stree) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (!stree.contains(ec.edge())) {
        recorder.hideEdge(ec.edge());
      }
    }
  }

  /**
   * Runs the edge relaxation once for the current graph.
   * @param graph
   * @return <code>true</code> if the relaxation succeeded
   */
  private boolean tryLayout(AbstractGraphLayouter graph, SearchContext context) {
    task.check();
    boolean result = EdgeRelaxer.relax(graph, null, context);
    return result;
  }

  /**
   * For each vertex, tries to replace one of its tree out-edges by one of its other out-edges that
   * are marked in <code>costs</code>. A replacement is kept if the relaxation succeeds.
   * 
   * @param graph
   *          the core graph
   * @param safeVertices
   *          the vertices whose out-edges are examined.
   * @param stree
   *          the set of tree edges.
   * @param costs
   *          marks the edges that may be used as replacements.
   */
  private void optimizeEdges(AbstractGraphLayouter graph, NodeList2 safeVertices, Set stree,
      final BoolMap costs, SearchContext context) {

    NodeList2 optVertices = new NodeList2();

    // create edge lists for quick access and remember which vertices must be visited
    Callback allAdjEdges = Maps.createNodeMap();
    Callback nodeToEdge = Maps.createNodeMap();
    NodeCursor vertices = safeVertices.nodes();
    for (; vertices.ok(); vertices.next()) {
      Node currVertex = vertices.node();
      EdgeList eList = new EdgeList();
      // An edge marked in costs only ever becomes a candidate, never the edge to replace. In
      // doLayout costs marks every edge that existed before the layout, so only edges created
      // during the layout can be replaced. With several unmarked tree out-edges the last one wins
      // in nodeToEdge.
      for (EdgeCursor ec = currVertex.outEdges(); ec.ok(); ec.next()) {
        Edge currEdge = ec.edge();
        if (costs.getBool(currEdge)) {
          eList.add(currEdge);
          continue;
        }
        if (!stree.contains(currEdge)) {
          continue;
        }
        optVertices.add(currVertex);
        nodeToEdge.set(currVertex, currEdge);
      } // for all outgoing edges
      allAdjEdges.set(currVertex, eList);
    }

    ChangeRecorder recorder = new ChangeRecorder(graph);

    pruneEdges(graph, recorder, stree);
    
    boolean recheck = true;
    while (recheck && !task.check()) {
      recheck = false;

      // iterate over all vertices and try to optimize them
      for (vertices = optVertices.nodes(); vertices.ok(); vertices.next()) {
        Node currVertex = vertices.node();
        Edge safeEdge = (Edge) nodeToEdge.get(currVertex);
        EdgeList value = (EdgeList) allAdjEdges.get(currVertex);
        for (EdgeCursor adjEdges = value.edges(); adjEdges.ok(); adjEdges.next()) {
          Edge currEdge = adjEdges.edge();
          // Swap trial on the pruned graph: show the candidate, hide the tree edge, relax, then
          // show the tree edge again. On success the tree edge is deleted for good and the vertex
          // leaves optVertices. On failure the candidate is hidden again, so the next trial starts
          // from the accepted tree.
          recorder.unhideEdge(currEdge);
          recorder.hideEdge(safeEdge);
          boolean gained = tryLayout(graph, context);
          recorder.unhideEdge(safeEdge);
          if (gained) {
            stree.add(currEdge);
            optVertices.removeAt(vertices);
            graph.removeEdge(safeEdge);
            recheck = true;
            break;
          }
          recorder.hideEdge(currEdge);
        }
      }
    }
    recorder.restoreAll();
  }

  /**
   * Tries to let each edge of the list start at <code>safeVertex</code> instead. Diverted edges
   * are removed from the list and replaced in the graph.
   * 
   * @param graph
   *          the core graph
   * @param edges
   *          the edges to divert
   * @param safeVertex
   *          the new source of the diverted edges
   * @param stree
   *          the set of tree edges.
   */
  private void relaxVertexEdges(AbstractGraphLayouter graph,
      EdgeList edges, Node safeVertex, Set stree, SearchContext context) {

    boolean recheck = true;
    ChangeRecorder recorder = new ChangeRecorder(graph);

    pruneEdges(graph, recorder, stree);
    
    while (recheck && !task.check()) {
      recheck = false;

      for (EdgeCursor vertexEdges = edges.edges(); vertexEdges.ok(); vertexEdges.next()) {
        Edge labelEdge = vertexEdges.edge();

        // skip edges that already start at the safe vertex
        if (labelEdge.source() == safeVertex) {
          continue;
        }

        // try to divert the edge to the safe vertex
        graph.hideEdge(labelEdge);
        // Created after pruning, so the new edge is visible during the trial even though it is not
        // in stree yet.
        Edge newLabelEdge = graph.createEdge(safeVertex, labelEdge.target());
        boolean gained = tryLayout(graph, context);
        graph.unhideEdge(labelEdge);

        if (gained) {
          stree.add(newLabelEdge);
          edges.removeAt(vertexEdges);
          graph.removeEdge(labelEdge);
          recheck = true;
        } else {
          graph.removeEdge(newLabelEdge);
        }
      }
    }
    recorder.restoreAll();
  }

  /**
   * Tries to add the edges that are marked in <code>costs</code> but are not yet in the tree, one
   * edge at a time. An edge stays in the tree if the relaxation succeeds.
   * 
   * @param graph
   *          the core graph
   * @param stree
   *          the set of tree edges.
   * @param costs
   *          marks the candidate edges.
   */
  private void relaxEdges(AbstractGraphLayouter graph, Set stree, final BoolMap costs, 
      SearchContext context) {

    EdgeList edges = new EdgeList();

    // collect all marked edges that are not yet in the tree
    for (EdgeCursor edgeCursor = graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
      Edge currEdge = edgeCursor.edge();
      if (!costs.getBool(currEdge) || stree.contains(currEdge)) {
        continue;
      }
      edges.add(currEdge);
    }

    ChangeRecorder recorder = new ChangeRecorder(graph);

    pruneEdges(graph, recorder, stree);
    
    for (EdgeCursor vertexEdges = edges.edges(); vertexEdges.ok(); vertexEdges.next()) {
      Edge labelEdge = vertexEdges.edge();

      // Every candidate was hidden by pruneEdges because it is not in stree. A rejected one is
      // hidden again so later trials only see accepted edges. This is a single pass and does not
      // stop when task.check() becomes true.
      recorder.unhideEdge(labelEdge);

      boolean gained = tryLayout(graph, context);

      if (gained) {
        stree.add(labelEdge);
      } else {
        recorder.hideEdge(labelEdge);
      }
    }
    recorder.restoreAll();
  }

  public void doLayout(final AbstractGraphLayouter graph) {
    // When the guard returns true the whole graph goes to fallback unchanged and none of the steps
    // below run.
    if (new Guard().shouldRun(graph)) {
      delegateLayout(graph);
      return;
    }

    // Must be set before any tryLayout call, because tryLayout calls task.check().
    task = TaskResult.forGraph(graph);
    // determine dynamically whether to use local optimization or not
    final boolean optimize = graph.nodeCount() < 300;
    final SearchContext searchContext = optimize && !GraphContext.isFlat(graph)
      ? new SearchContext(graph, null) : null;

    Object originatorKey = GroupingKeys.NODE_ID_KEY;
    BoolMap backup2 = graph.getDataProvider(originatorKey);

    if (backup2 != null) {
      graph.addDataProvider(originatorKey, new EdgeValueView(this, backup2));
    }

    // Marks every edge that exists at this point. The final cleanup deletes each unmarked edge,
    // i.e. every edge created by the steps below. The same map serves as the candidate marks for
    // optimizeEdges and relaxEdges. It has to be filled before the first createEdge.
    EdgeSink predefinedFixed = Maps.createEdgeMap();

    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      predefinedFixed.setBool(ec.edge(), true);
    }

    /*
     * Step 0: Hide the group nodes and collect their edges. Afterwards reverse the edges that are
     * marked by the cycle breaker.
     */
    Set auxEdges = new HashSet();
    // auxRecorder is null for a flat graph; commitChanges accepts that.
    ChangeRecorder auxRecorder = buildAuxLayer(graph, auxEdges);

    EdgeList origEdges = new EdgeList();
    EdgeSink core = Maps.createEdgeMap();

    // Edges marked by the cycle breaker are reversed here and kept in origEdges. unfixEdges
    // reverses every edge in origEdges back after the core layout.
    CycleBreaker.markReversedEdges(graph, core);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge currEdge = ec.edge();
      boolean predef = core.getBool(currEdge);
      if (predef) {
        removeEdge(currEdge, graph);
        origEdges.add(currEdge);
      }
    }

    // remember which edges have been reversed
    EdgeSink newCore = Maps.createEdgeMap();

    for (EdgeCursor ec = origEdges.edges(); ec.ok(); ec.next()) {
      newCore.setBool(ec.edge(), true);
    }

    BoolMap backup3 = graph.getDataProvider(LayoutKeys.EDGE_LABELS);
    LabelSnapshot labelSnapshot = new LabelSnapshot();
    // Labels are swapped only when reversed edges exist. The restore further down checks the same
    // condition, so the label provider and snapshot are only put back when they were replaced.
    if (backup3 != null && !origEdges.isEmpty()) {
      labelSnapshot.store(graph);
      // reversed edges get label copies with mirrored placement
      EdgeObjectMap segmentMap = Maps.createEdgeObjectMap();
      for (EdgeCursor ec = origEdges.edges(); ec.ok(); ec.next()) {
        Edge currEdge = ec.edge();
        segmentMap.set(currEdge, copyEdgeStyles((Cell[]) backup3.get(currEdge)));
      }
      graph.addDataProvider(LayoutKeys.EDGE_LABELS, new PathMapper(this, newCore, segmentMap, backup3));
    }

    /*
     * Step 1: Try to attach each root below a neighbor of one of its successors without creating a
     * cycle. Roots that cannot be attached are collected and, if there is more than one, joined
     * under a new common root.
     */
    NodeList2 roots = new NodeList2();
    EdgeList rootEdges = new EdgeList();

    NodeCursor vertices = graph.nodes();
    for (; vertices.ok(); vertices.next()) {
      Node currVertex = vertices.node();

      // ignore non-roots
      if (currVertex.inDegree() != 0) {
        continue;
      }

      boolean found = false;
      // Each candidate edge is tested with a full cycle check. The first acyclic one is kept, and
      // !found stops both loops. currSucc == currVertex is skipped because it would give a
      // self-loop.
      for (NodeCursor rootCursor = currVertex.successors(); rootCursor.ok() && !found; rootCursor.next()) {
        Node succ = rootCursor.node();
        for (NodeCursor succCursor = succ.neighbors(); succCursor.ok() && !found; succCursor.next()) {
          Node currSucc = succCursor.node();
          if (currSucc == currVertex) {
            continue;
          }
          Edge newEdge = graph.createEdge(currSucc, currVertex);
          if (GraphCheck.isCyclic(graph)) {
            // the new edge closes a cycle, so drop it again
            graph.removeEdge(newEdge);
          } else {
            rootEdges.add(newEdge);
            found = true;
          }
        }
      }

      if (!found) {
        // could not attach currVertex, so keep it as a root
        roots.add(currVertex);
      }
    }

    // A new common root is only created for two or more unattached roots; it is removed at the end
    // under the same size test.
    Node specialRoot = roots.size() > 1 ? graph.createNode() : roots.isEmpty() ? null : roots.firstNode();
    // create edges between the roots
    if (roots.size() > 1) {
      for (NodeCursor specialCursor = roots.nodes(); specialCursor.ok(); specialCursor.next()) {
        graph.createEdge(specialRoot, specialCursor.node());
      }
    }

    /*
     * Step 2: Keep one incoming edge per node as initial tree and determine its leaves.
     */
    EdgeList minEdges = minEdges((Graph) graph,
    // uniform edge weights
        Token.constant(new Integer(1)));

    ChangeRecorder recorder = new ChangeRecorder(graph);

    // Non-tree edges are hidden only while the leaves are computed, so the leaves are those of the
    // minEdges tree, not of the full graph.
    Set minEdgeSet = new HashSet(minEdges);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge currEdge = ec.edge();
      if (!minEdgeSet.contains(currEdge)) {
        recorder.hideEdge(currEdge);
      }
    }
  
    NodeList2 leafVertices = Trees.getLeaves(graph, true);
    
    recorder.restoreAll();
    
    // create a set of core edges which will be filled with more edges in later steps
    Set stree = new HashSet(minEdges);
    Node centerVertex = findCenterVertex(leafVertices);
    EdgeList ringEdges;
    Node auxVertex = null;
    
    // Without a center, a new node takes its place and also becomes auxVertex. That skips step 3
    // and has the node removed at the end.
    if (centerVertex == null) {
      auxVertex = graph.createNode();
      centerVertex = auxVertex;
    }
    
    // Existing edges to the center join stree too, but only newly created ones are returned as
    // ringEdges, so step 3 can only move created edges.
    ringEdges = collectNeighbors(centerVertex, leafVertices, graph, stree);

    /*
     * Step 3: Try to move the edges that connect the leaves with the center vertex to a new
     * auxiliary vertex below the center.
     */
    if (auxVertex == null && optimize && !task.check()) {
      auxVertex = graph.createNode();

      stree.add(graph.createEdge(centerVertex, auxVertex));
      pruneEdges(graph, recorder, stree);
      
      boolean improved = true;
      while (improved && !task.check()) {
        improved = false;
        for (EdgeCursor ringCursor = ringEdges.edges(); ringCursor.ok(); ringCursor.next()) {
          Edge ringEdge = ringCursor.edge();

          // Same trial scheme as optimizeEdges: hide the ring edge, attach its source to
          // auxVertex, relax. On success the ring edge is deleted; otherwise the new edge is
          // deleted.
          recorder.hideEdge(ringEdge);

          Edge auxEdge = graph.createEdge(ringEdge.source(), auxVertex);

          boolean gained = tryLayout(graph, searchContext);
          recorder.unhideEdge(ringEdge);
          if (gained) {
            graph.removeEdge(ringEdge);
            ringEdges.removeAt(ringCursor);
            stree.add(auxEdge);
            improved = true;
          } else {
            graph.removeEdge(auxEdge);
          }
        }
        recorder.restoreAll();
      }
    }
    
    // Chains come from the initial minEdges tree. assignChains may reverse more edges and appends
    // them to origEdges, so they are reversed back together with the cycle-breaker edges.
    assignChains(graph, origEdges, stree, buildChains(graph, minEdgeSet));
    
    if (optimize && !task.check()) {
      optimizeEdges(graph, leafVertices, stree, predefinedFixed, searchContext);
     
      relaxVertexEdges(graph, rootEdges, specialRoot, stree, searchContext);

      relaxEdges(graph, stree, predefinedFixed, searchContext);
    }
    // From here until restoreAll only tree edges are visible, so the core layout below sees a
    // tree.
    pruneEdges(graph, recorder, stree);

    /*
     * Reversed edges swap their source and target side data while the core layout runs.
     */

    BoolMap selfLoopsBackup = graph.getDataProvider(EdgeDataKeys.SOURCE_PORT);
    BoolMap nonSelfLoopsBackup = graph.getDataProvider(EdgeDataKeys.TARGET_PORT);

    // For reversed edges the source-side and target-side data are exchanged while the core layout
    // runs. Each provider is restored or removed afterwards.
    if ((selfLoopsBackup != null || nonSelfLoopsBackup != null) && !origEdges.isEmpty()) {
      graph.addDataProvider(EdgeDataKeys.SOURCE_PORT, mergeFlags(newCore, 
          selfLoopsBackup, nonSelfLoopsBackup));
      
      graph.addDataProvider(EdgeDataKeys.TARGET_PORT, mergeFlags(newCore, 
          nonSelfLoopsBackup, selfLoopsBackup));
    }

    BoolMap edgeExitsBackup = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP);
    BoolMap edgeEntriesBackup = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP);

    if ((edgeExitsBackup != null || edgeEntriesBackup != null) && !origEdges.isEmpty()) {
      graph.addDataProvider(EdgeDataKeys.SOURCE_GROUP, mergeFlags(newCore, edgeExitsBackup, edgeEntriesBackup));

      graph.addDataProvider(EdgeDataKeys.TARGET_GROUP, mergeFlags(newCore, edgeEntriesBackup, edgeExitsBackup));
    }

    delegateLayout(graph);

    recorder.restoreAll();

    if (!origEdges.isEmpty()) {
      if (selfLoopsBackup != null) {
        graph.addDataProvider(EdgeDataKeys.SOURCE_PORT, selfLoopsBackup);
      } else {
        graph.removeDataProvider(EdgeDataKeys.SOURCE_PORT);
      }
      if (nonSelfLoopsBackup != null) {
        graph.addDataProvider(EdgeDataKeys.TARGET_PORT, nonSelfLoopsBackup);
      } else {
        graph.removeDataProvider(EdgeDataKeys.TARGET_PORT);
      }
      if (edgeExitsBackup != null) {
        graph.addDataProvider(EdgeDataKeys.SOURCE_GROUP, edgeExitsBackup);
      } else {
        graph.removeDataProvider(EdgeDataKeys.SOURCE_GROUP);
      }
      if (edgeEntriesBackup != null) {
        graph.addDataProvider(EdgeDataKeys.TARGET_GROUP, edgeEntriesBackup);
      } else {
        graph.removeDataProvider(EdgeDataKeys.TARGET_GROUP);
      }
      if (backup3 != null && !origEdges.isEmpty()) {
        graph.addDataProvider(LayoutKeys.EDGE_LABELS, backup3);
        labelSnapshot.restore(graph);
      }
    }

    // Group nodes must be visible again before the grouping stage in runFallbackLayout runs.
    commitChanges(auxRecorder);
    runFallbackLayout(graph);

    if (backup2 != null) {
      graph.addDataProvider(originatorKey, backup2);
    }
    unfixEdges(graph, origEdges);

    // remove all edges that have been added during the layout
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (!predefinedFixed.getBool(ec.edge())) {
        graph.removeEdge(ec.edge());
      }
    }

    if (roots.size() > 1) {
      graph.removeNode(specialRoot);
    }
    if (auxVertex != null) {
      graph.removeNode(auxVertex);
    }

    routeEdges(graph, new NodeFilter(this, stree, auxEdges));

    if (searchContext != null) {
      searchContext.dispose();
    }
  }
  
  private static Cell[] copyEdgeStyles(Cell[] source2) {
    Cell[] target2 = new Cell[source2.length];
    for (int i = 0; i < source2.length; ++i) {
      target2[i] = copyEdgeStyle(source2[i]);
    }

    return target2;
  }
  
  /**
   * Creates a copy of the label whose placement is mirrored for the reversed edge direction.
   */
  private static Cell copyEdgeStyle(Cell current) {
    CellState source = current.getDescriptor();
    CellState styleCopy = new CellState(source);
    if (source.isAtTarget()) {
      styleCopy.setPlacement((byte) 1);
    } else if (source.isAtSource()) {
      styleCopy.setPlacement((byte) 2);
    }
    if (source.isSideRelativeToFlow()) {
      if (source.isLeftOfEdge()) {
        styleCopy.setSide((byte) 32);
      } else if (source.isRightOfEdge()) {
        styleCopy.setSide((byte) 16);
      }
    }
    if (source.isAngleRelativeToFlow()) {
      // No normalization, so the angle can exceed 2π, e.g. 0.5 becomes about 3.64.
      styleCopy.setAngle(source.getAngle() + Math.PI);
    }

    return new Cell(current.getModel(), styleCopy);
  }
  
  private static BoolMap mergeFlags(final BoolMap source,
      BoolMap flip, final BoolMap extra) {
    BoolMap flip2 = flip;
    // The argument order differs from the parameter order: extra is passed before flip.
    BoolMap result = new MergedEdgeValues(source, extra, flip2);
    return result;
  }

  /**
   * Returns the vertex with the most neighbors among the given vertices, or <code>null</code> if
   * it is adjacent to fewer than half of them.
   */
  private Node findCenterVertex(NodeList2 safeVertices) {
    Node result = null;
    int maxLeaves = 0;
    // Only leaves are candidates, and only neighbors that are leaves are counted.
    Set lu = new HashSet(safeVertices);
    
    for (NodeCursor nc = safeVertices.nodes(); nc.ok(); nc.next()) {
      int connectedLeaves = 0;
      Node currVertex = nc.node();
      
      for (NodeCursor ic = currVertex.neighbors(); ic.ok(); ic.next()) {
        Node leaf = ic.node();
        if (lu.contains(leaf)) {
          ++connectedLeaves;
        }
      }
      
      if (result == null) {
        result = currVertex;
        maxLeaves = connectedLeaves;
        continue;
      }
      
      if (connectedLeaves > maxLeaves) {
        result = currVertex;        
        maxLeaves = connectedLeaves;
      } else if (connectedLeaves == maxLeaves) {
        // On equal counts the vertex with the larger in-degree minus out-degree wins; on a full
        // tie the earlier one stays.
        if (currVertex.inDegree() - currVertex.outDegree() > result.inDegree()
            - result.outDegree()) {
          result = currVertex;
          maxLeaves = connectedLeaves;
        }
      }
    }
    
    Node ret = null;
    // With n leaves the best one needs at least (n - 1) / 2 leaf neighbors, e.g. 4 of 9. An empty
    // list returns null.
    if (maxLeaves >= (safeVertices.size() - 1) * .5) {
      ret = result;
    }
    return ret;
  }

  private EdgeList collectNeighbors(Node auxVertex, NodeList2 neighbors, 
      AbstractGraphLayouter g, Set stree) {
    EdgeList neighborEdges = new EdgeList();
    
    for (NodeCursor nc = neighbors.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      if (!v.equals(auxVertex)) {
        Edge neighborEdge = v.getEdgeTo(auxVertex);
        if (neighborEdge == null) {
          neighborEdge = g.createEdge(v, auxVertex);
          neighborEdges.add(neighborEdge);
        }
        stree.add(neighborEdge);
      }
    }
    
    return neighborEdges;
  }
  
  private List buildChains(AbstractGraphLayouter g, Set stree) {
    List result = new ArrayList();
    
    Set visited = new HashSet();

    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      // A node is marked visited even when it is not chainable, so it is never examined again.
      if (!visited.add(v)) {
        continue;
      }
      
      if (!isChainable(v, stree)) {
        continue;
      }
      
      Chain currChain = new Chain(v);
      
      if (countIncoming(v, stree) > 0) {
        Node chainNode = findIncomingIn(v, stree).source();
        // Walks backwards while nodes have at most one tree in-edge and one tree out-edge. The
        // stopping node is still added as the chain end, but it is marked visited only when it has
        // no tree in-edge.
        while (countIncoming(chainNode, stree) > 0 && isChainable(chainNode, stree)) {
          visited.add(chainNode);
          currChain.addFirst(chainNode);
          chainNode = findIncomingIn(chainNode, stree).source();
        }
        currChain.addFirst(chainNode);
        
        if (countIncoming(chainNode, stree) == 0) {
          visited.add(chainNode);
        }
      }
      
      if (countOutgoing(v, stree) > 0) {
        Node chainNode = findOutgoingIn(v, stree).target();
        while (countOutgoing(chainNode, stree) > 0 && isChainable(chainNode, stree)) {
          visited.add(chainNode);
          currChain.addLast(chainNode);
          chainNode = findOutgoingIn(chainNode, stree).target();
        }
        currChain.addLast(chainNode);
        
        if (countOutgoing(chainNode, stree) == 0) {
          visited.add(chainNode);
        }
      }
      
      NodeList2 nodes = currChain.getNodes();
      Set visitedChain = new HashSet(nodes);
      
      for (NodeCursor ic = nodes.nodes(); ic.ok(); ic.next()) {
        Node chainNode = ic.node();
        // Collects the non-tree edges whose two ends both lie on this chain; these are the
        // candidates in assignChains.
        for (EdgeCursor ec = chainNode.edges(); ec.ok(); ec.next()) {
          Edge cEdge = ec.edge();
          if (stree.contains(cEdge)) {
            continue;
          }
          if (!visitedChain.contains(cEdge.opposite(chainNode))) {
            continue;
          }
          currChain.addEdge(cEdge);
        }
      }
      
      result.add(currChain);
    }
    
    return result;
  }
  
  private static boolean isChainable(Node chainNode, Set stree) {
    int incoming = countIncoming(chainNode, stree);
    int outgoing = countOutgoing(chainNode, stree);
    
    return incoming < 2 && outgoing < 2;
  }
  
  private static int countIncoming(Node v, Set stree) {
    int result = 0;
    for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
      if (stree.contains(ec.edge())) {
        ++result;
      }
    }
    
    return result;
  }
  
  private static int countOutgoing(Node v, Set stree) {
    int result = 0;
    for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
      if (stree.contains(ec.edge())) {
        ++result;
      }
    }
    
    return result;
  }
  
  private static Edge findIncomingIn(Node v, Set stree) {
    for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (stree.contains(e)) {
        return e;
      }
    }
    
    return null;
  }

  private static Edge findOutgoingIn(Node v, Set stree) {
    for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (stree.contains(e)) {
        return e;
      }
    }
    
    return null;
  }
  
  private void assignChains(final AbstractGraphLayouter g, final EdgeList selfLoops,
      final Set stree, final List chains) {
    for (Iterator it = chains.iterator(); it.hasNext();) {
      final Chain c = (Chain) it.next();
      Graph cGraph = new Graph();

      EdgeList[] occupation = new EdgeList[c.getNodes().size()];
      Map cGraphTog = new HashMap();
      Map gToCGraph = new HashMap();

      EdgeList chainEdges = c.getEdges();
      for (EdgeCursor ec = chainEdges.edges(); ec.ok(); ec.next()) {
        Edge chainEdge = ec.edge();
        Node cGraphNode = cGraph.createNode();
        cGraphTog.put(cGraphNode, chainEdge);
        gToCGraph.put(chainEdge, cGraphNode);
        int source = c.indexOf(chainEdge.source());
        int target = c.indexOf(chainEdge.target());
        // An edge running against the chain order is reversed in the graph and appended to
        // selfLoops, so the caller can reverse it back. Its indexes are swapped so the interval
        // runs upward.
        if (source > target) {
          removeEdge(chainEdge, g);
          selfLoops.add(chainEdge);
          int temp = source;
          source = target;
          target = temp;
        }
        Set occur = new HashSet();
        // Each index in [source, target] keeps the edges covering it. An edge is checked against
        // the edges already there before it is added, so it never conflicts with itself. occur
        // prevents a second conflict edge when two intervals share several indexes.
        for (int i = source; i <= target; ++i) {
          EdgeList el = occupation[i];
          if (el != null) {
            for (EdgeCursor bucket = el.edges(); bucket.ok(); bucket.next()) {
              Edge bucketedEdge = bucket.edge();
              // create conflict graph
              if (occur.add(bucketedEdge)) {
                // Two covering edges conflict unless their start indexes or their end indexes are
                // equal.
                if (c.indexOf(bucketedEdge.source()) != source && c.indexOf(bucketedEdge.target()) != target) {
                  cGraph.createEdge(cGraphNode, (Node) gToCGraph.get(bucketedEdge));
                }
              }
            }
          }
          if (el == null) {
            el = new EdgeList();
            occupation[i] = el;
          }
          el.add(chainEdge);
        }
      }

      // Only an independent set of the conflict graph joins the tree, so no two conflicting chain
      // edges are both kept.
      for (NodeCursor gc = IndependentSets.find(cGraph).nodes(); gc.ok(); gc.next()) {
        Node node = gc.node();
        Edge chainEdge = (Edge) cGraphTog.get(node);
        stree.add(chainEdge);
      }
    }
  }

  /**
   * Reverses all edges of the given list.
   */
  private static void unfixEdges(final AbstractGraphLayouter graph, final EdgeList edges) {
    if (edges != null && !edges.isEmpty()) {
      for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
        removeEdge(ec.edge(), graph);
      }
    }
  }

  /**
   * Reverses the given edge together with its path.
   */
  private static void removeEdge(Edge edge, AbstractGraphLayouter graph) {
    // The path is reversed along with the edge, so the bend order matches the new direction.
    BoundsCalculator.reverse(graph.getEdgePath(edge));
    graph.reverseEdge(edge);
  }

  /**
   * If the graph is not flat, hides all group nodes and adds their edges to <code>stree</code>.
   * Returns the recorder of the hidden nodes, or <code>null</code> for a flat graph.
   */
  private static ChangeRecorder buildAuxLayer(AbstractGraphLayouter graph,
      Set stree) {
    ChangeRecorder result;

    if (!GraphContext.isFlat(graph)) {
      result = new ChangeRecorder(graph);

      GraphContext context = new GraphContext(graph);

      for (NodeCursor vertices = graph.nodes(); vertices.ok(); vertices
          .next()) {
        Node currVertex = vertices.node();

        // The edges of a group node are added to the set before the node is hidden.
        boolean regular = context.isGroupNode(currVertex);
        if (regular) {
          for (EdgeCursor ec = currVertex.edges(); ec.ok(); ec.next()) {
            Edge currEdge = ec.edge();
            stree.add(currEdge);
          }
          result.hideNode(currVertex);
        }
      }

      context.dispose();
    } else {
      result = null;
    }

    return result;
  } // buildAuxLayer()
  
  private static void commitChanges(final ChangeRecorder changes) {
    if (changes != null) {
      changes.restoreAll();
    }
  }
  
  protected void runFallbackLayout(final AbstractGraphLayouter graph) {
    final NodeIndex stage = new NodeIndex();
    stage.setTreeCoreMode(false);
    stage.setBoundsProvider(null);
    stage.doLayout(graph);
  }  
  
  /**
   * Routes the edges selected by <code>selectedEdges</code> with the delegate router.
   */
  protected void routeEdges(final AbstractGraphLayouter graph, BoolMap selectedEdges) {
    BoolMap previousSelection = null;
    // The selection is installed under selectionKey only for the duration of the delegate run. Afterwards
    // any previous provider is put back; otherwise the key stays removed.
    if (selectionKey != null) {
      previousSelection = graph.getDataProvider(selectionKey);
      graph.addDataProvider(selectionKey, selectedEdges);
    }
    if (delegate instanceof EdgeRouter) {
      EdgeRouter er = (EdgeRouter) delegate;
      er.setScope((byte) 2);
      er.setSelectionKey(selectionKey);
    }
    delegate.doLayout(graph);
    graph.removeDataProvider(selectionKey);
    if (previousSelection != null) {
      graph.addDataProvider(selectionKey, previousSelection);
    }
  }
  
  /**
   * Returns the wrapped edge router.
   * @return the wrapped edge router.
   */
  public LayoutAlgorithm2 getRouter() {
    return delegate;
  }
  
  public void setRouter(LayoutAlgorithm2 delegateRouter) {
    delegate = delegateRouter;
  }
  
  public Object getSelectionKey() {
    return selectionKey;
  }
  
  public void setSelectionKey(Object selectionKey) {
    this.selectionKey = selectionKey;
  }
}
