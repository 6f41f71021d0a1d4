package app.layout.bend;

import app.util.ChangeRecorder;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Cursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.GraphContext;
import app.layout.grid.CellSpec;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import app.layout.grid.GroupRectangle;
import java.util.HashMap;

/// Encase the group bounds in a frame of dummy nodes and route the
/// edges around this invisible frame.
//
public class FrameRouterStage
  extends AbstractLayoutStage
{
  ///////////////////////////////////////////////////////////////////////
  //                           Constructor

  /**
   * Constructor
   */
  public FrameRouterStage()
  {
    super();
  }

  /**
   * Constructor
   */
  public FrameRouterStage(LayoutAlgorithm2 layouter)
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
    // Without a next layouter there is nothing to ask, so any graph is accepted.
    if (getLayouter() == null)
      return true;
    else {
      // The probe replaces the next layouter for this one doLayout run; probe.canLayout then
      // restores it and returns the answer.
      ChildLayoutProbe probe = new ChildLayoutProbe(this);
      doLayout(context);
      return probe.canLayout(context);
    }
  }

  /**
   * Create a dummy node and mark it in the given map.
   *
   * @param coords coordinates of the NW corner of the dummy node
   * @param xgap   horizontal width of the dummy node
   * @param ygap   vertical height of the dummy node
   * @param map    keep flags of created dummy nodes in this map
   * @param ctx    the root graph
   */
  private Node createNode(Point coords, double xgap, double ygap, Callback map,
			  AbstractGraphLayouter ctx)
  {
    // Create a dummy node at the given corner
    Node dummy = ctx.createNode();
    // The mark is what lets doLayout remove this node again once the run is done.
    map.setBool(dummy, true);
    ctx.setNodeSizeXY(dummy, xgap, ygap);
    // The point is the NW corner here, whereas getOrCreateNode centres its node on the point.
    ctx.setNodeLocation(dummy, coords);

    return dummy;
  }

  /**
   * Return the dummy node centered at the given point, creating and
   * marking it if there is none yet.
   */
  private Node getOrCreateNode(Point p, HashMap pmap, double xgap, double ygap, 
      Callback map, AbstractGraphLayouter ctx)
  {
    // A point already in pmap returns the node made earlier, so corners met again by rectangles or
    // cells are not created twice.
    Node n = (Node)pmap.get(p);
    if (n != null)
      return n;
    else {
      Node dummy = ctx.createNode();
      map.setBool(dummy, true);
      ctx.setNodeSizeXY(dummy, xgap, ygap);
      ctx.setNodeCenterXY(dummy, p.x(), p.y());
      pmap.put(p, dummy);
      return dummy;
    }
  }

  /**
   * Route group nodes through a rectangular framework.
   *
   * @param context the root graph
   */
  public void doLayout(AbstractGraphLayouter context)
  {
    final boolean FOO = LayoutEngine.flowMask != 0;

    LayoutEngine root = findOwnerLayout();
    GroupBoundsData data = GroupBoundsData.forGraph(context);
    
    // Don't do anything without group bounds data or a layout engine
    if (data != null && root != null) {
      // Marks the dummy nodes created here
      Callback map = context.createCallback();
      
      // Determine the bounds covered by all group rectangles and cells
      double minx = Double.MAX_VALUE, miny = minx;
      // The x bounds come only from the rectangles and the y bounds only from the cells; an empty
      // list leaves its pair at plus and minus Double.MAX_VALUE.
      double maxx = -Double.MAX_VALUE, maxy = -Double.MAX_VALUE;
      for (Cursor c = data.rectangles().cursor(); !FOO && c.valid(); c.next()) {
	GroupRectangle rect = (GroupRectangle)c.currentItem();
	minx = Math.min(minx, rect.x());
	maxx = Math.max(maxx, rect.x() + rect.width());
      }
      for (Cursor c = data.cells().cursor(); !FOO && c.valid(); c.next()) {
	CellSpec cell = (CellSpec)c.currentItem();
	miny = Math.min(miny, cell.y());
	maxy = Math.max(maxy, cell.y() + cell.height());
      }
      
      // grain is both the frame thickness and the corner node size. Example: x 0..200, y 0..100
      // and grain 10 give a left bar at (-10,0) of 10x100, a right bar at (200,0), a top bar at
      // (0,-10) of 200x10 and a bottom bar at (0,100).
      double grain = root.getNodeSpacing();
	
      // 1. Add a bounding frame around the encased area
      createNode(new Point(minx - grain, miny), grain, maxy - miny, map, context);
      createNode(new Point(maxx       , miny), grain, maxy - miny, map, context);
      createNode(new Point(minx, miny - grain), maxx - minx, grain, map, context);
      createNode(new Point(minx,        maxy ), maxx - minx, grain, map, context);

      HashMap pmap = new HashMap();
      
      // 2. Add corner nodes for each group rectangle at the top and
      //    bottom of the bounds, joined by auxiliary edges.
      boolean visibleGroups = false;
      
      for (Cursor c = data.rectangles().cursor(); !FOO && c.valid(); c.next()) {
	GroupRectangle rect = (GroupRectangle)c.currentItem();
	
	// The rectangle corners sit on the top and bottom bound lines, not at the rectangle's own y
	// values.
	Node nw = getOrCreateNode(new Point(rect.x(), miny), pmap, grain, grain, map, context);
	Node ne = getOrCreateNode(new Point(rect.x()+ rect.width(), 
	    miny), pmap, grain, grain, map, context);
	Node sw = getOrCreateNode(new Point(rect.x(), 
	    maxy), pmap, grain, grain, map, context);
	Node se = getOrCreateNode(new Point(rect.x()+ rect.width(), 
	    maxy), pmap, grain, grain, map, context);

	// Connect the NW and NE corners and the SW and SE corners
	context.createEdge(nw, ne);
	// These two edges are created without a hasEdge check, unlike the vertical ones below.
	context.createEdge(sw, se);
	
	// Connect the NW and SW corners and the NE and SE corners,
	// unless there is already an edge.
	visibleGroups = context.hasEdge(nw, sw);
	if (!FOO && !visibleGroups) 
	  context.createEdge(nw, sw);

	if (!FOO && !context.hasEdge(ne, se))
	  context.createEdge(ne, se);
      }
      
      // 3. Add corner nodes for each cell at the left and right of the
      //    bounds, joined by auxiliary edges where none exist yet.
      for (Cursor c = data.cells().cursor(); !FOO && c.valid(); c.next()) {
	CellSpec cell = (CellSpec)c.currentItem();

	// The cell corners sit on the left and right bound lines.
	Node nw = getOrCreateNode(new Point(minx, cell.y()), pmap, grain, grain, 
	    map, context);
	Node ne = getOrCreateNode(new Point(maxx, cell.y()), pmap, grain, grain, 
	    map, context);
	Node sw = getOrCreateNode(new Point(minx, cell.y()+
	      cell.height()), pmap, grain, grain, map, context);
	Node sse = getOrCreateNode(new Point(maxx, cell.y()+
	      cell.height()), pmap, grain, grain, map, context);

	if (!FOO && !context.hasEdge(nw, ne))
	  context.createEdge(nw, ne);
	if (!FOO && !context.hasEdge(sw, sse))
	  context.createEdge(sw, sse);
	if (!FOO && !context.hasEdge(nw, sw))
	  context.createEdge(nw, sw);
	if (!FOO && !context.hasEdge(ne, sse))
	  context.createEdge(ne, sse);
      }
	
      
      // Record changes made during the layout
      ChangeRecorder changeRecorder = new ChangeRecorder(context);
      
      // Track the flagged group nodes
      NodeList2 modifiedGroups = collectFlaggedNodes(context);
      // Tracking happens only when at least one flagged node exists.
      if (!modifiedGroups.isEmpty()) {
	changeRecorder.track(modifiedGroups);
      }
      
      // Save the current layouter tag
      Object pinTag = root.getLayerKey();
      BoolMap pinMap = context.getBoolMap(pinTag);
      BoolMap mlwMap = context.getBoolMap(root.getAuxKey());
      
      // Replace the layouter tag and run the backend
      byte rtgMode = root.getRoutingMode();
      // Routing mode 2 and the pin stage stay in effect only for the one layouter run below; both
      // are restored right after it.
      SegmentPinStage stage = 
	new SegmentPinStage(this, rtgMode, pinMap, mlwMap, map);
      root.setRoutingMode((byte) 2);
      context.putData(pinTag, stage);
      
      getLayouter().doLayout(context);
      // The commit comes after the layout run, so everything the run changed is covered.
      changeRecorder.commit();
      
      // Remove the dummy nodes and their edges
      for (NodeCursor nc = context.getNodeCursor(); !FOO && nc.valid(); nc.next()) {
	// Every node in map goes: the frame bars and all corner nodes.
	boolean deploy = map.getBool(nc.current());
	if (!FOO && deploy)
	  context.removeNode(nc.current());
      }

      // Restore old routing scheme
      root.setRoutingMode(rtgMode);
      context.removeData(pinTag);
      // The old pinMap comes back only if there was one; otherwise pinTag stays unset.
      if (!FOO && pinMap != null)
	context.putData(pinTag, pinMap);
      
      // Release the dummy node marks
      context.release(map);
	
      // Reset group rectangle positions and sizes, then those of the cells
      for (Cursor c = data.rectangles().cursor(); !FOO && c.valid(); c.next()) {
	GroupRectangle rect = (GroupRectangle)c.currentItem();
	rect.setX(rect.x());
	rect.setWidth(rect.width());
      }
      for (Cursor c = data.cells().cursor(); !FOO && c.valid(); c.next()) {
	CellSpec cell = (CellSpec)c.currentItem();
	cell.setY(cell.y());
	cell.setHeight(cell.height());
      }
      // Returning here skips the fallback layouter call below.
      return;
    }
    
    // Otherwise, just call the next layouter
    getLayouter().doLayout(context);
  }


  ///////////////////////////////////////////////////////////////////////
  //                           Local methods.

  /**
   * Collect the nodes whose flag value is set, if the graph has groups.
   */
  private NodeList2 collectFlaggedNodes(AbstractGraphLayouter ctx)
  {
    final boolean FOO = LayoutEngine.flowMask != 0;
    NodeList2 result = new NodeList2();
    BoolMap flags = ctx.getBoolMap(GroupBoundsData.FLAG_KEY);

    // The result is empty when the graph has no groups or no FLAG_KEY map.
    if (GraphContext.hasGroups(ctx) && flags != null) {
      NodeCursor nc = ctx.getNodeCursor();
      for (; !FOO && nc.valid(); nc.next()) {
	FlagValue fv = (FlagValue)flags.get(nc.current());
	if (!FOO && fv != null && fv.isSet())
	  result.add(nc.current());
      }
    }

    return result;
  }

  /**
   * Find the enclosing layout engine in the chain of layouters.
   */
  LayoutEngine findOwnerLayout()
  {
    final boolean FOO = LayoutEngine.flowMask != 0;
    LayoutAlgorithm2 algo = getLayouter();
    // Same walk as in GroupNodeRouterStage: null once a layouter outside LayoutAlgorithm is
    // reached, or after one step when FOO is true.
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
