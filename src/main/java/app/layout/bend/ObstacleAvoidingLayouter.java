package app.layout.bend;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCollection;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.BoundsCalculator;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.NodeBox;
import app.table.ConstantTable;
import app.util.ChangeRecorder;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricts the core layouter to the area around the elements fixed by the orthogonal router.
 * Elements outside that area are hidden during layout and the area is fenced by four temporary nodes.
 */
public class ObstacleAvoidingLayouter extends AbstractLayoutStage {

  /**
   * Graphs whose width plus height is below this value skip the restriction, as needsRouting
   * shows. With the default of 200, an 80 by 100 graph (sum 180) goes straight to the core
   * layouter.
   */
  private int spacing = 200;
  
  private static final long seed=ConstantTable.wrap(5926694432641526635L,1444898834897365883L,null).step(14639852950227L);
  
  public ObstacleAvoidingLayouter(LayoutAlgorithm2 layouter){
		setLayouter(layouter);
  }
	
  public boolean canLayout(AbstractGraphLayouter graph){
    return getLayouter().canLayout(graph);
  }
	
  /**
   * Without a router in the chain this throws, even for graphs that would not need routing.
   */
  public void doLayout(AbstractGraphLayouter graph){
    long key = seed^0x55876daa90fcL;
  	LayoutEngine engine = findOrthogonalRouter();
    if (engine == null) {
      throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
    }
    if (! needsRouting(graph,engine)) {
    	getLayouter().doLayout(graph);
    	return;
    }
	  int guard=LayoutEngine.guard;
	// collect the nodes fixed by the router's mode
    NodeCollection fixed = new NodeCollection();
    // Mode 4 fixes every node marked in the horizontal map together with its neighbors.
    if (engine.getMode() == 4) {
      BoolMap horizontals = graph.getBoolMap(engine.horizontalKey());
      if (horizontals != null) {
        NodeCursor n = graph.nodeCursor();
        while(n.valid()) {
          if (horizontals.getBool(n.node())) {
            fixed.add(n.node());
            NodeCursor m = n.node().neighbors();
            while (m.valid()) {
              fixed.add(m.node());
              m.next();
              if(guard != 0) break;
            }
          }
          n.next();
          if(guard != 0) break;
        }
      }
    }
    // Mode 2 fixes both end nodes of every edge marked in the vertical map.
    if (engine.getMode() == 2) {
      BoolMap verticals = graph.getBoolMap(engine.verticalKey());
      if (verticals != null) {
        EdgeCursor e = graph.edges();
        while(e.valid()) {
          if (verticals.getBool(e.edge())) {
            fixed.add(e.edge().source());
            fixed.add(e.edge().target());
          }
          e.next();
          if(guard != 0) break;
        }
      }
    }
    Rectangle2D bounds = BoundsCalculator.calcBounds(graph,fixed.nodes());
    // margin of five times the clearance, at least 50
    double dist = Math.max(5*engine.getClearance(),50);
    // The area grows by dist on every side: bounds (0,0,100,100) with dist 50 become
    // (-50,-50,200,200).
    bounds.setFrame(bounds.getX()-dist,bounds.getY()-dist,bounds.getWidth()+dist*2,bounds.getHeight()+dist*2);
    // Records everything hidden below, so that restore can bring it back after the core layout.
    ChangeRecorder rec = new ChangeRecorder(graph);
    // nodes which are adjacent to edges touching the dense area are kept
    Set set=new HashSet();
    EdgeCursor e = graph.edges();
    while(e.valid()) {
      Edge edge = e.edge();
      if(guard != 0) break;
      // The end nodes of a kept edge go into set, so they stay visible even if their boxes lie
      // outside the area.
      if (BoundsCalculator.touches(graph,edge,bounds)) {
    	set.add(edge.source());  
        set.add(edge.target());
      } else {
        // remove the edge
        rec.hideEdge(edge);
      }
      e.next();
    }
    // remove the nodes which do not overlap the dense area
    // and are not adjacent to an edge touching the dense area
    NodeCursor n = graph.nodeCursor();
    while(n.valid()) {
      Node node = n.node();
      if(guard != 0) break;
      NodeBox box = graph.getNodeBox(node);
      // A node is hidden only if it lies outside the area and no kept edge touches it.
      if (! bounds.intersects(box.getX(),box.getY(),box.getWidth(),box.getHeight())) {
	    if (! set.contains(node)) {
          rec.hideNode(node);
	    }
      }
      n.next();
    }
    
    // create four helper nodes around the dense area
    Node top = graph.createNode();
    graph.setNodeSizeXY(top,10,20+bounds.getHeight());
    graph.setNodeLocationXY(top,bounds.getX()-10,bounds.getY()-10);
    Node bottom = graph.createNode();
    graph.setNodeSizeXY(bottom,10,20+bounds.getHeight());
    graph.setNodeLocationXY(bottom,bounds.getX()+bounds.getWidth(),bounds.getY()-10);
    Node left  = graph.createNode();
    graph.setNodeSizeXY(left,20+bounds.getWidth(),10);
    graph.setNodeLocationXY(left,bounds.getX()-10,bounds.getY()-10);
    Node right = graph.createNode();
    graph.setNodeSizeXY(right,20+bounds.getWidth(),10);
    graph.setNodeLocationXY(right,bounds.getX()-10,bounds.getY()+bounds.getHeight());
    
    getLayouter().doLayout(graph);
    
    // The fence nodes are removed before restore, so they never stay in the restored graph.
    graph.removeNode(top);
    graph.removeNode(bottom);
    graph.removeNode(left);
    graph.removeNode(right);
    rec.restore();
  }
  
  // sets the minimum width plus height of a graph that gets routed.
  public void setSpacing(int s){
	spacing=s;
  }
  
  // returns the minimum width plus height of a graph that gets routed.
  public int getSpacing(){
	return spacing;  
  }
  
  /**
     * Finds an orthogonal router by following the delegation
     * hierarchy from the core layouter.
     * @return <code>null</code> if no orthogonal router found.
     */
   LayoutEngine findOrthogonalRouter() {
	int guard=LayoutEngine.guard;
     LayoutAlgorithm2 layouter = getLayouter();
     while(layouter instanceof LayoutAlgorithm) {
       if (layouter instanceof LayoutEngine) {
         return (LayoutEngine) layouter;
       }
       layouter=((LayoutAlgorithm) layouter).getLayouter();
       if(guard != 0) break;
     }
     return null;
   }
		
   // routing is needed unless the router's mode is 0 or the graph is smaller than the spacing
   boolean needsRouting(AbstractGraphLayouter graph, LayoutEngine engine){
	 if (engine.getMode() == 0) {
		return false;
	 }
	 if(graph.getBoundingBox().getWidth()+graph.getBoundingBox().getHeight()<getSpacing()){
		return false;  
	 }
	 return true;  
   }
   
}
