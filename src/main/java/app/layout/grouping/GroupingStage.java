package app.layout.grouping;

import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.util.ChangeRecorder;
import app.graph.BoolMap;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.HashSet;

/**
 * A layout stage that supports the nested graph structures represented by the
 * data providers registered under
 * {@link GroupingKeys#NODE_ID_KEY},
 * {@link GroupingKeys#PARENT_NODE_ID_KEY}, and
 * {@link GroupingKeys#GROUP_KEY}.
 * <p>
 * These data providers are removed while the inner layout runs and restored
 * afterwards; the group nodes are then laid out by the grouping helper.
 * </p>
 * <p>
 *  If no group data provider is found, no grouping is applied.
 * </p>
 * @see GroupingKeys
 * @see GraphContext
 *
 */
public class GroupingStage extends AbstractLayoutStage {

    /**
     * Non-null only between applyGroupingToNodes and layoutGroups.
     */
    private ChangeRecorder inner;
    /**
     * Providers taken from the graph while the inner layout runs, restored by restoreKeys.
     */
    private BoolMap groupKey, nodeIdKey, parentIdKey;
    private NodeIndex groupingHelper = new NodeIndex();

    /**
     * Creates a new instance of GroupingStage.
     */
    public GroupingStage() {
        super();
        // Grouping is enabled by default.
        this.groupingHelper.setGroupingEnabled(true);
    }

    /**
     * Creates a new instance of GroupingStage. The
     * <code>layouter</code> parameter indicates the associated inner layout
     * algorithm. 
     * @param layouter The inner layout algorithm.
     */
    public GroupingStage( LayoutAlgorithm2 layouter ) {
        this();
        setLayouter(layouter);
    }
    
    public boolean isGroupingEnabled(){
        return groupingHelper.isGroupingEnabled();
    }
    
    public void setGroupingEnabled(boolean b){
        this.groupingHelper.setGroupingEnabled(b);
    }

    /**
     * Group nodes must be registered before saveKeys removes the providers they are read from.
     */
    public void prepareGroupingLayout( final AbstractGraphLayouter graph ) {
        this.applyGroupingToNodes(graph);
        saveKeys(graph);
    }

    /**
     * Providers come back before the groups are laid out.
     */
    public void finishGroupingLayout( final AbstractGraphLayouter graph ) {
        restoreKeys(graph);
        layoutGroups();
    }

    /**
     * Registers the group nodes of the specified graph with a new change recorder.
     * Only group nodes whose id is the parent id of some node are registered: an
     * empty group is laid out by the inner layout as a node of its size.
     * @param graph
     */
    void applyGroupingToNodes( final Graph graph ) {
        // Without a GROUP_KEY provider no change recorder is created and layoutGroups does
        // nothing.
        BoolMap key = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        if(key != null){
        HashSet parentNodeSet = new HashSet();
        // A group node qualifies only if some node names its id as parent.
        final BoolMap parentIds = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
        for ( NodeCursor nc = graph.nodes(); parentIds != null && nc.ok(); nc.next() ) {
            parentNodeSet.add(parentIds.get(nc.node()));
        }

        this.inner = new ChangeRecorder(graph);
        final BoolMap idm = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);

        for ( NodeCursor nc = graph.nodes(); nc.ok(); nc.next() ) {
            final Node n = nc.node();
            if ( key.getBool(n) && idm != null && idm.get(n) != null && parentNodeSet.contains(idm.get(n))) {
                this.inner.add(n);
            }
        }
        }
    }

    /**
     * Lays out the graph of the change recorder created by
     * {@link #applyGroupingToNodes(Graph)} with the grouping helper.
     */
    void layoutGroups() {
        // Resetting inner makes a second call a no-op until the next preparation.
        if ( this.inner != null ) {
            this.inner.apply();
            this.groupingHelper.doLayout((AbstractGraphLayouter) this.inner.getGraph());
            this.inner = null;
        }
    }

    /**
     * Specifies how the layout bounds of group nodes are calculated.
     * @param provider a provider for the group bounds
     */
    public void setGroupingMode(BoundsProvider provider){
        groupingHelper.setGroupingMode(provider);
    }
    
    /**
     * Returns the provider for layout bounds of group nodes.
     * @return a provider for the group bounds
     */
    public BoundsProvider getGroupingMode(){
        return groupingHelper.getGroupingMode();
    }

    void saveKeys( final Graph graph ) {
        this.groupKey = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        this.nodeIdKey = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
        this.parentIdKey = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);

        if ( groupKey != null )
            graph.removeDataProvider(GroupingKeys.GROUP_KEY);
        if ( nodeIdKey != null )
            graph.removeDataProvider(GroupingKeys.NODE_ID_KEY);
        if ( parentIdKey != null )
            graph.removeDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
    }

    void restoreKeys( final Graph graph ) {
        if ( this.groupKey != null ) {
            graph.addDataProvider(GroupingKeys.GROUP_KEY, this.groupKey);
        }
        if ( this.nodeIdKey != null ) {
            graph.addDataProvider(GroupingKeys.NODE_ID_KEY, this.nodeIdKey);
        }
        if ( this.parentIdKey != null ) {
            graph.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, this.parentIdKey);
        }

        // Cleared so a later restore cannot re-add providers from an earlier run.
        this.groupKey = null;
        this.nodeIdKey = null;
        this.parentIdKey = null;
    }

    /**
     * Applies this stage and invokes the inner layout if one is present.
     * @param graph the graph to be tested
     * @return whether the inner layout can arrange the graph, or true if there is none
     */
    public boolean canLayout( final AbstractGraphLayouter graph ) {
        boolean canLayout = true;

        final LayoutAlgorithm2 layouter = getLayouter();

        // canLayout also runs the preparation and the group layout, so it changes the graph like
        // doLayout.
        if ( layouter != null ) {
            prepareGroupingLayout(graph);
            canLayout &= layouter.canLayout(graph);
            finishGroupingLayout(graph);
        }

        return canLayout;
    }

    /**
     * Applies this stage and invokes the inner layout if one is present.
     * @param graph the graph to be arranged
     */
    public void doLayout( final AbstractGraphLayouter graph ) {
        final LayoutAlgorithm2 layouter = getLayouter();

        if ( layouter == null )
            return;

        prepareGroupingLayout(graph);
        layouter.doLayout(graph);
        finishGroupingLayout(graph);
    }
}
