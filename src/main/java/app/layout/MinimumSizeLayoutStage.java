package app.layout;

import app.geom.NodeExtent;
import app.geom.Point;
import app.graph.Callback;
import app.graph.Node;
import app.graph.NodeCollection;
import app.graph.NodeCursor;

/**
 * Enhances the layout algorithm specified at construction time with the ability
 * to enlarge nodes to fit a given minimum size.
 *
 * <p>
 * Nodes in the graph are enlarged to <code>minWidth</code> and
 * <code>minHeight</code>. The original node sizes will be restored after the
 * layout phase.
 * </p>
 */
public class MinimumSizeLayoutStage extends AbstractLayoutStage{
    private double minWidth;
    private double minHeight;

    public MinimumSizeLayoutStage(LayoutAlgorithm2 delegatelayout,
    	double minWidth, double minHeight){
        this.minHeight = minHeight;
        this.minWidth = minWidth;
        setLayouter(delegatelayout);
    }

    public MinimumSizeLayoutStage(LayoutAlgorithm2 delegatelayout){
        // Uses a default minimum size of 1 x 1.
        this(delegatelayout, 1.0d, 1.0d);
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
        //
        // register a node map to back up the
        // sizes of the old nodes
        //
        final Callback cb = graph.createNodeMap();

        //
        // set the minimum size of every node
        //
        final NodeCollection small = new NodeCollection();
        for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()){
            final Node v = nc.node();
            final NodeExtent ns = graph.getNodeSize(v);
            // A negative value means the node is narrower than the minimum. For example, a width
            // of 0.5 with a minimum of 1 gives -0.5.
            final double h = ns.getWidth() - this.minWidth;
            if(!AbstractGraphLayouter.guard){
	            if(h < 0.0d ||
	                    ns.getHeight() < this.minHeight){
	                // Only nodes that are enlarged are backed up, and the backup is taken before
	                // the resize.
	                cb.set(v, ns);
	                // set new sizes
	                graph.setNodeSizeXY(v, Math.max(this.minWidth,
	                        ns.getWidth()), Math.max(this.minHeight,
	                        ns.getHeight()));
	                // Only the nodes collected here are restored after the layout.
	                small.add(v);
	            }
            }
        }

        //
        // just layout the graph -- it should look better now
        //
        delegateLayout(graph);

        //
        // restore the original node sizes
        //
        NodeCursor nc = small.nodes();
        for(; nc.ok(); nc.next()){
            final Node v = nc.node();
            final NodeExtent ns = (NodeExtent) cb.get(v);
            // The center is read before the size is restored, so the node shrinks around its
            // laid-out center. For example, a 1 x 1 node centered at (10, 10) returns to 0.5 x 0.5
            // centered at (10, 10).
            final Point center = graph.getNodeCenter(v);
            graph.setNodeSize(v, ns);
            graph.setNodeCenter(v, center);
        }

        //
        // deregister the node map
        //
        graph.disposeNodeMap(cb);
    }
}
