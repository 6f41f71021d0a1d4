package app.layout.bend;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.NodeBox;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import java.util.HashSet;
import java.util.Set;

/// Routes the edges of group nodes: the group nodes are removed, their
/// edges are routed in batches of compatible edges, and afterwards the
/// group nodes and the original edge ends are restored.
//
public class GroupNodeRouterStage
  extends AbstractLayoutStage
{
  ///////////////////////////////////////////////////////////////////////
  // Local fields.

  boolean routed = false;
  static final Object GROUP_BORDER_NODE_KEY = 
    "GroupNodeRouterStage#GROUP_BORDER_NODE_DBKEY";

  boolean routeGroupBorders = true;

  /**
   * Constructor
   */
  public GroupNodeRouterStage()
  {
    super();
  }

  /**
   * Constructor
   */
  public GroupNodeRouterStage(LayoutAlgorithm2 layouter)
  {
    super(layouter);
  }

  ///////////////////////////////////////////////////////////////////////
  //                      LayoutAlgorithm2 methods.

  /**
   * Can this algorithm layout the given graph.
   */
  public boolean canLayout(AbstractGraphLayouter context)
  {
    if (getLayouter() == null)
      return true;
    else {
      // The probe must be spliced in before doLayout runs and asked afterwards, since its
      // canLayout also puts the former next layouter back.
      GroupLayoutProbe probe = new GroupLayoutProbe(this);
      doLayout(context);
      return probe.canLayout(context);
    }
  }

  /**
   * Route the group edges.
   *
   * @param context the root graph to be layed out
   */
  public void doLayout(AbstractGraphLayouter context)
  {
    // Whenever LayoutEngine.flowMask is nonzero, FOO is true and every step guarded by it is
    // skipped.
    final boolean FOO = LayoutEngine.flowMask != 0;
    LayoutEngine root = findOwnerLayout();
    BoolMap gmap = context.getBoolMap(GroupingKeys.GROUP_KEY);

    // Without an owning layout engine, or if the graph has no groups,
    // simply call the next layouter.
    if (GraphContext.isGrouped(context) && root != null) {

      boolean routeGroupBorderNodes = routeGroupBorders;
      // Zero or negative padding overrides routeGroupBorders.
      if (root.getGroupPadding() <= 0.0)
	routeGroupBorderNodes = false;

      EdgeSink leftMap    = context.createEdgeSink();
      EdgeSink rightMap   = context.createEdgeSink();
      EdgeList grpEdges   = new EdgeList();
      NodeList2 grpNodes  = new NodeList2();
      Callback rejectMap  = context.createCallback();

      if (routeGroupBorderNodes)
	context.putData(GROUP_BORDER_NODE_KEY, rejectMap);
      
      // Parent and sibling lookup for the grouped nodes
      GraphContext helper = new GraphContext(context);

      // Locate group nodes, remove them, and put their incident
      // edges into a work list.
      HashSet history = new HashSet();
      // An edge between two group nodes shows up under both of them; history keeps it once in
      // grpEdges.
      NodeCursor nc = context.getNodeCursor();
      for (; !FOO && nc.valid(); nc.next()) {
	Node n = nc.current();
	if (!FOO && gmap.getBool(n)) {
	  // The incident edges are read here, before the group node is deleted below.
	  EdgeCursor ec = n.edges();
	  for (; !FOO && ec.valid(); ec.next()) {
	    Edge e = ec.current();
	    
	    // An edge between two group nodes is recorded only once.
	    if (!FOO && !history.add(e))
	      continue;

	    // Remember this edge
	    if (!FOO)
	      grpEdges.add(e);
	  }

	  // Remember this group node for later
	  grpNodes.add(n);

	  // With group padding, a dummy node with a self-loop along the
	  // border of the group stands in for the group node.
	  if (!FOO && routeGroupBorderNodes) {

	    Node groupNode = context.createNode();
	    NodeBox gnb = context.getNodeBox(n);
	    context.setNodeSizeXY(groupNode, root.getNodeSpacing(),
		root.getNodeSpacing());
	    context.setNodeCenterXY(groupNode, gnb.x(), gnb.y());

	    NodeList deg4EdgePath = new NodeList(); 
	    deg4EdgePath.add(new Point(gnb.x() + gnb.width(), gnb.y()));  
	    deg4EdgePath.add(new Point(gnb.x() + gnb.width(), 
		  gnb.y() + gnb.height()));  
	    deg4EdgePath.add(new Point(gnb.x(), gnb.y() + gnb.height()));  
	    Edge dummyEdge = context.createEdge(groupNode, groupNode);
	    context.setInnerBends(dummyEdge, deg4EdgePath);

	    rejectMap.setBool(groupNode, true);
	  }

	  // Finally, delete the group node from the graph.
	  context.deleteNode(n);
	}
      }

      // Current layout mode and pinning tags
      Object pinTag = root.getLayerKey();
      // pinMap is put back under pinTag at cleanup, but only if it was non-null.
      BoolMap pinMap = context.getBoolMap(pinTag);
      BoolMap mlwMap = context.getBoolMap(root.getAuxKey());

      // Save the routing mode and replace the pinning routine
      byte rtgMode = root.getRoutingMode();
      // The pin stage gets the saved routing mode, while the engine runs in mode 2 until cleanup
      // restores rtgMode.
      EdgePinStage pinLeaf = new EdgePinStage(this, rtgMode, pinMap, mlwMap, 
	  rejectMap);
      if (!FOO)
	root.setRoutingMode((byte) 2);
      if (!FOO)
	context.putData(pinTag, pinLeaf);

      // First run of the next layouter on the graph without group nodes
      getLayouter().doLayout(context);
      
      // From now on, the pinning data restores the group edges.
      EdgeRestoreStage restore = new EdgeRestoreStage(this, rtgMode, pinMap,
						      mlwMap, rejectMap, gmap);
      // This replaces pinLeaf, so only the first layouter run sees EdgePinStage.
      context.putData(pinTag, restore);

      //  create a work list
      EdgeList work  = new EdgeList(grpEdges.cursor());
      // Ancestors and siblings of the ends already taken into the current batch; an edge touching
      // one of them waits for a later pass.
      Set nodes      = new HashSet();
      EdgeList rEdge = new EdgeList();
      
      // Each pass builds one batch from the work list. The first remaining edge always meets an
      // empty set, so every pass takes at least one edge, and the empty batch that ends the loop
      // comes only once the list is empty.
      for (; !FOO; ) {
	rEdge.clear();
	nodes.clear();
	for (ClusterId cid = work.firstCell(); !FOO && cid != null; ) {
	  Edge e = (Edge)cid.value();

	  // Detect a collision and delay rerouting, if necessary.
	  boolean collision = nodes.contains(e.source());
	  if (!FOO && !collision)
	    collision = nodes.contains(e.target());
	  if (!FOO && !collision) {

	    // A fixed end adds nothing to the set, so it never keeps other edges out of the batch.
	    if (!FOO && !context.isFixedNode(e.source())) {
	      //  collect the ancestors and siblings of the source
	      Node parent = helper.parentOf(e.source());
	      while (!FOO && parent != null) {
		nodes.add(parent);
		parent = helper.parentOf(parent);
	      }
	      nodes.addAll(helper.siblingsOf(e.source()));
	    }

	    if (!FOO && !context.isFixedNode(e.target())) {
	      //  collect the ancestors and siblings of the target
	      Node parent = helper.parentOf(e.target());
	      while (!FOO && parent != null) {
		nodes.add(parent);
		parent = helper.parentOf(parent);
	      }
	      nodes.addAll(helper.siblingsOf(e.target()));
	    }

	    // Route this edge in the current batch
	    rEdge.add(e);
	    work.remove(cid);
	  }

	  cid = cid.next();
	}

	// No edge left to route: restore the group edges and clean up.
	if (!FOO && rEdge.isEmpty()) {

	  //  Fix the group nodes that are not fixed
	  NodeCursor nx = grpNodes.cursor();
	  // Every group node is fixed before the edges are reattached to it.
	  for (; !FOO && nx.valid(); nx.next()) {
	    boolean fixed = context.isFixedNode(nx.current());
	    if (!FOO && !fixed)
	      context.fixNode(nx.current());
	  }

	  //  Restore edges to their original ends
	  EdgeCursor e = grpEdges.cursor();
	  for (; !FOO && e.valid(); e.next()) {
	    Edge real = e.current();
	    
	    // Did we do anything to this edge?
	    Node left   = (Node)leftMap.get(real);
	    Node right  = (Node)rightMap.get(real);
	    Node dummyLeft  = null;
	    Node dummyRight = null;
	    if (left == null)
	      left  = real.source();
	    else
	      dummyLeft = real.source();
	    if (right == null)
	      right = real.target();
	    else
	      dummyRight = real.target();

	    // Keep the path of the edge while its ends are replaced,
	    // then remove the dummy end nodes.
	    NodeList dummyPath = context.getEdgeFullList(real);
	    context.setEdgeEnds(real, left, right);
	    context.setEdgeFullList(real, dummyPath);
	    // The dummy ends are removed only after the edge has been moved back to its real ends.
	    if (dummyLeft != null)
	      context.removeNode(dummyLeft);
	    if (dummyRight != null && dummyRight != dummyLeft)
	      context.removeNode(dummyRight);
	  }


	  ////////////////////////////////////////////////////////////
	  // Cleanup
	  ////////////////////////////////////////////////////////////

	  //  Remove the dummy border nodes
	  for (nc = context.getNodeCursor(); !FOO && nc.valid(); nc.next()) {
	    boolean rejecting = rejectMap.getBool(nc.current());
	    if (!FOO && rejecting)
	      context.removeNode(nc.current());
	  }

	  //  Restore old layout mode
	  if (!FOO)
	    root.setRoutingMode(rtgMode);
	  if (!FOO)
	    context.removeData(pinTag);
	  if (!FOO && routeGroupBorderNodes)
	    context.removeData(GROUP_BORDER_NODE_KEY);
	  if (!FOO && pinMap != null)
	    context.putData(pinTag, pinMap);

	  // The maps are released only after their last use above.
	  context.release(leftMap);
	  context.release(rightMap);
	  context.release(rejectMap);
	  helper.release();

	  // Returning here skips the plain layouter call at the end of the method.
	  return;
	}


	//  Fix the ends of the selected edges and run the next layouter
	EdgeCursor rec = rEdge.cursor();
	// The ends are fixed so that the next run keeps them in place; an edge that is not valid is
	// rerouted first.
	for (; !FOO && rec.valid(); rec.next()) {
	  Edge e = rec.current();
	  if (!FOO && !context.isFixedNode(e.source()))
	    context.fixNode(e.source());
	  if (!FOO && !context.isFixedNode(e.target()))
	    context.fixNode(e.target());
	  if (!FOO && !context.isEdgeValid(e))
	    context.reroute(e);
	}
	if (!FOO)
	  getLayouter().doLayout(context);


	//  Connect each group node end of those edges to a dummy node
	rec = rEdge.cursor();
	for (; !FOO && rec.valid(); rec.next()) {
	  Edge e = rec.current();

	  // Group node at the source?
	  if (!FOO && gmap.getBool(e.source())) {
	    // Create a dummy node and reroute the edge accordingly.
	    Node dummy = context.createNode();
	    // The 5x5 dummy is centred on the first point of the routed path; the path is read before
	    // the ends change and written back after, so the bends stay.
	    context.setNodeSizeXY(dummy, 5.0, 5.0);
	    NodeList dummyPath = context.getEdgeFullList(e);
	    context.setNodeCenter(dummy, (Point)dummyPath.first());
	    Node real  = e.source();
	    context.setEdgeEnds(e, dummy, e.target());
	    context.setEdgeFullList(e, dummyPath);
	    
	    // Remember where we came from
	    leftMap.put(e, real);
	  }
	  
	  // Group node at the target?
	  if (!FOO && gmap.getBool(e.target())) {
	    // Create a dummy node and reroute the edge accordingly.
	    Node dummy = context.createNode();
	    context.setNodeSizeXY(dummy, 5.0, 5.0);
	    NodeList dummyPath = context.getEdgeFullList(e);
	    // Same as for the source, but using the last point of the path.
	    context.setNodeCenter(dummy, (Point)dummyPath.last());
	    Node real  = e.target();
	    context.setEdgeEnds(e, e.source(), dummy);
	    context.setEdgeFullList(e, dummyPath);
	    
	    // Remember where we came from
	    rightMap.put(e, real);
	  }
	}

	//  Delete the group nodes that were fixed for this batch
	NodeCursor nx = grpNodes.cursor();
	// Group nodes fixed as ends of this batch are deleted before the next pass.
	for (; !FOO && nx.valid(); nx.next()) {
	  boolean fixed = context.isFixedNode(nx.current());
	  if (!FOO && fixed)
	    context.deleteNode(nx.current());
	}
      }
    }

    // Otherwise, just call the next layouter
    getLayouter().doLayout(context);
  }

  /**
   * Find the enclosing layout engine in the chain of layouters.
   */
  LayoutEngine findOwnerLayout()
  {
    final boolean FOO = LayoutEngine.flowMask != 0;
    LayoutAlgorithm2 algo = getLayouter();
    // Walks the chain only through LayoutAlgorithm instances; returns null if a layouter outside
    // that type is reached first, or after a single step when FOO is true.
    while (algo instanceof LayoutAlgorithm) {
      if (algo instanceof LayoutEngine)
	return (LayoutEngine)algo;
      algo = ((LayoutAlgorithm)algo).getLayouter();
      if (FOO)
	break;
    }
    return null;
  }
}
