package app.layout;

import app.geom.Point;
import app.geom.PointCursor;
import app.geom.ShapeInfo;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.ChangeRecorder;

/**
 * Hides nodes and edges with invalid (NaN) coordinates from the delegate
 * layout algorithm.
 *
 * <p>
 * Nodes whose location and edges with a point whose coordinate is not a number
 * are hidden while the delegate runs and are restored afterwards.
 * </p>
 */
public class EdgeBendCheckStage extends AbstractLayoutStage{
    public EdgeBendCheckStage(){
    }

    /**
     * Checks if the specified graph can be layouted by the delegate
     * layout algorithm.
     * @param graph the graph to be checked
     * @return a boolean value indicating if the specified graph basically can be
     * laid out by this layouter
     * @see LayoutAlgorithm#canLayout The canLayout method of LayoutAlgorithm
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        // Whether elements would be hidden does not affect the answer; only the delegate is asked.
        return canDelegateLayout(graph);
    }

    /**
     * Calculates a layout of the graph using the delegate layout algorithm,
     * leaving out the elements with invalid coordinates.
     * @param graph the graph to be laid out
     */
    public void doLayout(AbstractGraphLayouter graph){
        //
        // register a ChangeRecorder
        // to hide all elements with invalid coordinates
        //
        final ChangeRecorder r = new ChangeRecorder(graph);

        //
        // hide all nodes with invalid coordinates
        //
        for(NodeCursor nc = graph.nodes(); nc.ok();
        nc.next()){
            final Node pop = nc.node();
            final Point point = graph.getNodeTopLeft(pop);
            // A NaN in either coordinate is enough to hide the node.
            if(Double.isNaN(point.getX()) || Double.isNaN(point.getY())){
                // Hiding through the recorder lets unhideAll restore exactly these elements after
                // the delegate has run.
                r.hideNode(pop);
            }
        }

        //
        // hide all edges with an invalid point
        //
        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()){
            final Edge edge = ec.edge();
            final ShapeInfo bends = graph.getEdgeFullPath(edge);
            for(PointCursor points = bends.points();
                points.ok(); points.next()){
            	// A single NaN point among the bends or ports hides the whole edge.
            	final Point point = points.point();
                if(Double.isNaN(point.getX()) ||
                        Double.isNaN(point.getY())){
                    r.hideEdge(edge);
                    // Stops at the first bad point so the edge is hidden only once.
                    break;
                }
            }
        }

        //
        // let the underlying algorithm (the delegate) layout the graph
        //
        delegateLayout(graph);

        //
        // restore all hidden elements
        //
        r.unhideAll();
    }
}
