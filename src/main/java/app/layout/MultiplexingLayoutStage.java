package app.layout;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Layout stage that uses various layouters for different parts of the input
 * graph.
 *
 * <p>
 * This layout stage allows to use different layout instances depending on
 * criteria that can be expressed with data maps and registered using the
 * layouter key {@link app.layout.MultiplexingLayoutStage#layouterKey layouterKey}.
 * Right now the layouters can only be registered and queried for nodes.
 * </p>
 * <p>
 * Layouters registered with nodes, have to implement the {@link
 * app.layout.LayoutAlgorithm2 LayoutAlgorithm2} interface.
 * </p>
 */
public class MultiplexingLayoutStage extends AbstractLayoutStage{

    /**
     * The default key that identifies registered layouters.
     */
    public static final Object layouterKey = "y.layout.LayoutMultiplexer.LAYOUTER_DPKEY";

    /**
     * Constructor.
     */
    public MultiplexingLayoutStage(){
    }

    /**
     * Queries whether the graph can be laid out.
     * @return <code>true</code>, if the graph is not
     * <code>null</code>, <code>false</code>, otherwise
     */
    public boolean canLayout(AbstractGraphLayouter graph){
        // Only checks for null. The layouter that will actually be chosen is not asked.
        return (graph != null);
    }

    /**
     * Invokes the core layout algorithm.
     */
    public void doLayout(AbstractGraphLayouter graph){
    	LayoutAlgorithm2 layouter = selectLayouter(graph);
        // If neither a node layouter nor a delegate exists, the graph is left unchanged.
        if(layouter != null){
            layouter.doLayout(graph);
        }
    }

    /**
     * Helper method that determines and returns the
     * layouter instance to be used at a layout run.
     * The default implementation returns the first layouter found in the
     * {@link MultiplexingLayoutStage#layouterKey layouterKey} data map.
     * If there is none it returns the fallback
     * {@link MultiplexingLayoutStage#setLayouter delegatelayouter}
     * @return a layouter that can be used to perform the core layout
     * of the graph.
     */
    protected LayoutAlgorithm2 selectLayouter(AbstractGraphLayouter graph){
        final BoolMap dp = graph.getDataProvider(layouterKey);
        LayoutAlgorithm2 layouter = null;
        if(dp != null){
            // In node order, the first node with a non-null layouter decides for the whole graph.
            // Layouters registered on other nodes are ignored.
            for(NodeCursor nc = graph.nodes();
                nc.ok(); nc.next()){
                final Node v = nc.node();
                // Values in the map must be LayoutAlgorithm2 instances, otherwise this cast throws
                // ClassCastException.
                final LayoutAlgorithm2 d = (LayoutAlgorithm2) dp.get(v);
                if(AbstractGraphLayouter.guard){
                    return d;
                }
                if(d != null){
                    return d;
                }
            }
        }
        // Falls back to the delegate, which may be null.
        layouter = getLayouter();
        return layouter;
    }
}
