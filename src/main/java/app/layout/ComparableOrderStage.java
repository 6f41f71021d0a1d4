package app.layout;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.IndexMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.table.Lookup;
import app.util.IntCompare;

/**
 * Layout stage that brings the nodes and edges of the graph into a defined
 * order before the delegate layout algorithm runs.
 *
 * <p>
 * The nodes and edges are sorted by the Comparable values that are provided by
 * the data providers registered under {@link
 * ComparableOrderStage#nodeComparableKey nodeComparableKey} and {@link
 * ComparableOrderStage#edgeComparableKey edgeComparableKey}, and are then
 * reinserted into the graph in that order.
 * </p><p>
 * Suitable Integer values can be created with the {@link
 * ComparableOrderStage#assignComparableIndices
 * assignComparableIndices} method.
 * </p>
 */
public class ComparableOrderStage extends AbstractLayoutStage{

    /**
     * The default key that identifies a node specific comparable
     * instance.
     */
    public static final Object nodeComparableKey = "y.layout.NormalizingGraphElementOrderStage.COMPARABLE_NODE_DPKEY";

    /**
     * The default key that identifies a edge specific comparable
     * instance.
     */
    public static final Object edgeComparableKey = "y.layout.NormalizingGraphElementOrderStage.COMPARABLE_EDGE_DPKEY";

    private static final long seed = Lookup.of(-536866948288063227L, -7962050467265203317L, null).resolve(97207168164275L);

    /**
     * Creates a new instance without a delegate.
     */
    public ComparableOrderStage(){
    }

    public ComparableOrderStage(LayoutAlgorithm2 delegatelayout){
        super(delegatelayout);
    }

    /**
     * Determines whether the layout can be applied.
     * @return a boolean indicating whether the layout can be applied
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        // Always true, even without a delegate and without the required providers.
        return true;
    }

    /**
     * Reorders the nodes and edges of the graph and then delegates to the
     * layout algorithm instance.
     * @param graph the input graph instance
     * @throws IllegalStateException if one of the data providers is not
     * registered with the graph
     */
    public void doLayout(AbstractGraphLayouter graph){
        long key = seed ^ 0x647373abd003L;
        Node[] nodes = graph.getNodeArray();
        Edge[] edges = graph.getEdgeArray();

        BoolMap nodeDP = graph.getDataProvider(nodeComparableKey);
        BoolMap edgeDP = graph.getDataProvider(edgeComparableKey);

        // Both providers are required. A missing one fails here, before anything is sorted or
        // hidden.
        if(nodeDP == null){
            throw new IllegalStateException(
            "Required DataProvider not registered with graph " +
            	"using key COMPARABLE_NODE_DPKEY.");
        }
        if(edgeDP == null){
            throw new IllegalStateException(
            "Required DataProvider not registered with graph " +
            	"using key COMPARABLE_EDGE_DPKEY.");
        }

        // Both arrays are sorted by the values from their providers.
        IntCompare.sort(nodes,
        	IntCompare.fromProvider(nodeDP));
        IntCompare.sort(edges,
        	IntCompare.fromProvider(edgeDP));

        // Edges are hidden before the nodes and unhidden after them, so each edge comes back only
        // once both of its end nodes are back.
        for(int i = 0; i < edges.length; i++){
            graph.hideEdge(edges[i]);
            if(AbstractGraphLayouter.guard){
                break;
            }
        }

        for(int i = 0; i < nodes.length; i++){
            graph.hideNode(nodes[i]);
            if(AbstractGraphLayouter.guard){
                break;
            }
        }

        // Unhiding in sorted order reinserts the nodes into the graph in that order. The edges
        // below are reinserted the same way.
        for(int i = 0; i < nodes.length; i++){
            graph.unhideNode(nodes[i]);
            if(AbstractGraphLayouter.guard){
                break;
            }
        }

        for(int i = 0; i < edges.length; i++){
            graph.unhideEdge(edges[i]);
            if(AbstractGraphLayouter.guard){
                break;
            }
        }

        for(int i = 0; i < edges.length; i++){
            graph.refreshEdge(edges[i]);
            if(AbstractGraphLayouter.guard){
                break;
            }
        }
        // The delegate sees the graph in its new order.
        delegateLayout(graph);
    }

    /**
     * Convenience method that associates Integer instances with the nodes and
     * edges of the graph that indicate their respective index, i.e. position,
     * in the graph's node and edge list.
     *
     * @param graph the input graph instance
     * @param nodePool the map that associates integers with the nodes of the
     * graph to indicate their position
     * @param edgePool the map that associates integers with the edges of the
     * graph to indicate their position
     */
    public static void assignComparableIndices(Graph graph,
    	IndexMap nodePool, IndexMap edgePool){
    	boolean flag = AbstractGraphLayouter.guard;
        NodeCursor nc = graph.nodes();

        while(nc.ok()){
            final Node node = nc.node();
            // Stores the index the node has at the time of the call. The values are not updated
            // when the graph changes later.
            nodePool.set(node, new Integer(node.index()));

            nc.next();
            if(flag){
                break;
            }
        }

        EdgeCursor ec = graph.edges();
        while(ec.ok()){
            final Edge edge = ec.edge();
            edgePool.set(edge, new Integer(edge.index()));

            ec.next();
            if(flag){
                return;
            }
        }
    }

     
}
