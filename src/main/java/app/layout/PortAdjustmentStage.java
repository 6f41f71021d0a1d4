package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeList;
import app.util.MapFactory;

/**
 * Keeps the port positions of marked edges across the delegate layout.
 *
 * <p>
 * Edges are marked by the data providers registered under
 * {@link EdgeDataKeys#SOURCE_KEY} and {@link EdgeDataKeys#TARGET_KEY}
 * that hold {@link CostValue} objects. The port positions of the marked
 * edge ends are remembered before the delegate runs. Afterwards, if enabled,
 * the edge path is extended to the remembered position relative to the node
 * center; otherwise the port is simply reset to it.
 * </p>
 */
public class PortAdjustmentStage extends AbstractLayoutStage{
    /**
     * True by default: edge paths are extended to the remembered ports instead of the ports being
     * reset.
     */
    private boolean enabled;

    public PortAdjustmentStage(){
        this.enabled = true;
    }

    public PortAdjustmentStage(LayoutAlgorithm2 delegatelayout){
        super(delegatelayout);
        this.enabled = true;
    }

    /**
     * Returns whether the edge paths are extended to the remembered ports.
     * @return boolean
     */
    public boolean getEnabled(){
        return enabled;
    }

    /**
     * Sets whether the edge paths are extended to the remembered ports.
     * @param enabled The enabled to set
     */
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * Queries whether this stage can be applied to the input graph.
     * @return whether this stage can be applied to the input graph
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        return canDelegateLayout(graph);
    }

    /**
     * Invokes the core layout algorithm.
     */
    public void doLayout(AbstractGraphLayouter graph){
        // Without a delegate nothing is done at all, not even the port bookkeeping.
        if(this.getLayouter() == null){
            return;
        }
        final BoolMap so = graph.getDataProvider(EdgeDataKeys.SOURCE_KEY);
        final BoolMap to = graph.getDataProvider(EdgeDataKeys.TARGET_KEY);

        // With neither provider registered, the delegate runs without remembering any ports.
        if(so == null && to == null){
            delegateLayout(graph);
        }else{
            // These maps hold the port points of the marked edge ends as they were before the
            // delegate ran.
            final EdgeSink spensions = MapFactory.createEdgeMap();
            final EdgeSink tpensions = MapFactory.createEdgeMap();
            final EdgeList modifiedEdges = new EdgeList();
            final EdgeCursor ec = graph.edges();
            boolean hasNext = ec.ok();
            if(!AbstractGraphLayouter.guard){
                while(hasNext){
	                    final Edge e = ec.edge();
	                    if(so != null && isMarked(e, so)){
	                        spensions.set(e, graph.getEdgePath(e).getSourcePoint());
	                        modifiedEdges.add(e);
	                    }
	                    if(to != null && isMarked(e, to)){
	                        tpensions.set(e, graph.getEdgePath(e).getTargetPoint());
	                        // An edge marked at both ends is added to modifiedEdges only once,
	                        // because its source entry was stored just above.
	                        if(spensions.get(e) == null){
	                            modifiedEdges.add(e);
	                        }
	                    }
	                    ec.next();
	                    if(AbstractGraphLayouter.guard){
	                        break;
	                    }
	                    hasNext = ec.ok();
	                }
            }
                delegateLayout(graph);

                final EdgeCursor ecm = modifiedEdges.edges();
		boolean hasMoreElements = ecm.ok();
		if(!AbstractGraphLayouter.guard){
	                //
	                // as now all node centers have been determined,
	                // the remembered ports can be restored
	                //
	                while(hasMoreElements){
	                    final Edge e = ecm.edge();
	                    NodeList pth = null;
	                    final Point sp =
	                        (Point) spensions.get(e);
	                    // Only a port that the delegate actually moved is handled.
	                    if(sp != null && !graph.getEdgePath(e).getSourcePoint().equals(sp)){
	                        if(this.enabled){
	                            pth = graph.getEdgeFullList(e);
	                            // The port is not set back directly. A point at the source center
	                            // shifted by the remembered point is prepended to the full path.
	                            pth.addFirst(
	                                shiftPoint(sp, e.source(), graph));
	                        }else{
	                            // When extension is disabled, the port is simply reset to the
	                            // remembered point.
	                            graph.setSourceOffset(e, sp);
	                        }
	                    }
	
	                    final Point tp =
	                        (Point) tpensions.get(e);
	                    if(tp != null && !graph.getEdgePath(e).getTargetPoint().equals(tp)){
	                        if(this.enabled){
	                            // Reuses the path built for the source end, so both extensions end
	                            // up in one path.
	                            pth =
	                                (pth == null)
	                                 ? graph.getEdgeFullList(
	                                    e) : pth;
	                            pth.addLast(
	                                shiftPoint(tp, e.target(),
	                                    graph));
	                            if(AbstractGraphLayouter.guard){
	                                graph.setTargetPoint(e, tp);
	                            }
	                        }else{
	                            graph.setTargetOffset(e, tp);
	                        }
	                    }
	                    if(pth != null){
	                        // The path is replaced only when at least one end was extended.
	                        graph.setBends(e, pth);
	                    }
	                    ecm.next();
	                    if(AbstractGraphLayouter.guard){
	                        break;
	                    }
	                    hasMoreElements = ecm.ok();
	                }
		} 
        }
    }

    /**
     * Returns the center of the given node shifted by the given point.
     */
    private static Point shiftPoint(Point point, Node v,
            AbstractGraphLayouter graph){
        // The point is taken as an offset from the node center. For example, a center of (100, 50)
        // and a point of (10, -5) give (110, 45).
        return new Point(graph.getNodeCenterX(v) +
            point.getX(), graph.getNodeCenterY(v) +
            point.getY());
    }

    /**
     * Checks whether the given map holds a cost value for the given
     * edge and whether that value is strong.
     */
    private static boolean isMarked(Edge e, BoolMap map){
        // An edge is marked only if the provider holds a strong CostValue for it. A value of any
        // other type throws ClassCastException.
        return map != null && map.get(e) != null &&
                ((CostValue) map.get(e)).isStrong();
    }
}
