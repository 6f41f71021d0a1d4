/*
 * Runs the delegated layout, then for each node reads the full point list of each of its edges and
 * checks the path end at that node: the first cluster point if the node is the source, the last if
 * it is the target. An end outside the node's box is clamped onto its border by keepInside, and
 * the list is stored back.
 */
package app.layout.bend;

import app.geom.Point;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.NodeBox;

/**
 * Moves the end points of edge paths that lie outside the box of their node
 * onto the border of that box.
 */
public class PortPositionLayouter extends AbstractLayoutStage {

  public boolean canLayout(AbstractGraphLayouter graph){
	LayoutAlgorithm2 layouter=getLayouter();
    // With no core layouter set, this stage accepts any graph.
    return layouter==null||layouter.canLayout(graph);
  }
	
  public void doLayout(AbstractGraphLayouter graph){
	int guard=LayoutEngine.guard;
	delegateLayout(graph);
	NodeCursor nc = graph.nodeCursor();
	  
    while (nc.valid()) {
      Node n = nc.node();
      EdgeCursor ec = n.edges();
      while(ec.valid()) {
        Edge e = ec.edge();
        NodeList edgeList = graph.getEdgeFullList(e);
        // An edge is seen from both its end nodes, and each visit fixes only the end at n; a
        // self-loop gets both ends fixed in one visit.
        if (e.source() == n) {
          // Edge leaves n
          ClusterId clusterId = edgeList.clusterAt(0);
          Point b = (Point) clusterId.getPoint();
          NodeBox nodeBox = graph.nodeBoxOf(n);
          // Bounds are inclusive, so a point exactly on the border is left as it is.
          if (! (b.getY() >= nodeBox.getY() && b.getY() <= nodeBox.getY()+nodeBox.getHeight()
        		  && b.getX() >= nodeBox.getX() && b.getX() <= nodeBox.getX()+nodeBox.getWidth())) {
        		keepInside(nodeBox,clusterId);
          }
        }
        if (e.target() == n) {
          // Edge enters n
          ClusterId clusterId = edgeList.clusterAt(edgeList.size()-1);
          Point b = (Point) clusterId.getPoint();
          NodeBox nodeBox = graph.nodeBoxOf(n);
          if (! (b.getY() >= nodeBox.getY() && b.getY() <= nodeBox.getY()+nodeBox.getHeight()
        		  && b.getX() >= nodeBox.getX() && b.getX() <= nodeBox.getX()+nodeBox.getWidth())) {
        		keepInside(nodeBox,clusterId);
          }
        }
        graph.setEdgeFullList(e,edgeList);
        ec.next();
        if(guard != 0) return;
      }
      nc.next();
      if(guard != 0) return;
    }
  }

  /**
   * Clamps each axis separately, so a point beyond a corner lands on that corner: box (0,0,40,20)
   * and point (50,-5) give (50,0), then (40,0).
   */
  private void keepInside(NodeBox nodeBox, ClusterId clusterId) {
    Point p = (Point) clusterId.getPoint();
    double minX = nodeBox.getX();
    double minY = nodeBox.getY();
    double maxX = nodeBox.getX()+nodeBox.getWidth();
    double maxY = nodeBox.getY()+nodeBox.getHeight();
    double x = p.getX();
    double y = p.getY();
    if (y < minY) {
      p = new Point(p.x,minY);
      clusterId.setPoint(p);
    }
    if (x < minX) {
      p = new Point(minX,p.y);
      clusterId.setPoint(p);
    }
    if (y > maxY) {
      p = new Point(p.x,maxY);
      clusterId.setPoint(p);
    }
    if (x > maxX) {
      p = new Point(maxX,p.y);
      clusterId.setPoint(p);
    }
  }

}
