package app.layout2;

import app.algo.BlockFinder;
import app.algo.TreeEdges;
import app.algo.Trees;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.EdgeFlagContext;
import app.layout.LabelFlags;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.GraphContext;
import app.util.ChangeRecorder;
import app.util.ConstantProviders;
import app.util.MapFactory;
import app.util.Sequencer;

/**
 * Layout stage that hides all but a spanning tree of the graph while the delegate layouter runs,
 * and lays out the hidden edges afterwards.
 * Edges marked in the {@link #NON_TREE_EDGES_KEY} data provider are hidden during the tree layout.
 */
public class TreeReductionStage extends AbstractLayoutStage {

    /**
     * A FlaggedNodeLayout unless set otherwise. May be null. layoutNested then runs only the
     * MarkedEdgeLayout pass, or nothing when that pass is not needed.
     */
    private LayoutAlgorithm2 coreLayouter;
    private boolean compact;


    private EdgeFlagContext context;
    /**
     * Set in doLayout after the remaining edges are hidden and before bridges are removed. True
     * when what is left is not a tree, which turns off the MarkedEdgeLayout pass.
     */
    private boolean hasBackEdges;
    /**
     * Placeholder nodes created by createDummyNode, removed again in doLayout.
     */
    private NodeList dummyNodes = new NodeList();


    public boolean canLayout(AbstractGraphLayouter orner) {
        return true;
    }

    /**Optional data provider key marking non tree edges. Marked edges are hidden during the tree layout.
     */
    public static final Object NON_TREE_EDGES_KEY = "TreeReductionStage#NON_TREE_EDGES_DPKEY";

    /**
     * When set, the edges for the nested layout are published under this key for the core
     * layouter. Any earlier provider under it is put back afterwards.
     */
    private Object dpKey;

    /**
     Default constructor.
     */
    public TreeReductionStage() {
        context = new EdgeFlagContext();
        coreLayouter = createDefaultCore();
    }


    /**
     * Links every block met among the non-group descendants of group n to the first block found.
     * It creates an edge from that representative's dummy to each other block's dummy. Writing
     * repr into nodes[index] stops a block from being linked twice. Example: descendants in blocks
     * 2, 5, 5 give one edge, nodes[2]→nodes[5]. Returns the new edges so doLayout can remove them
     * later.
     */
    private static EdgeList  collectMergeEdges(Node n, GraphContext GraphContext, BoolMap tdp, Node[] nodes) {
        boolean halt = BaseNode.halt;
        EdgeList removed = new EdgeList();
        Graph g=GraphContext.getGraph();
        Node repr=null;
        for (NodeCursor nc=GraphContext.getDescendants(n).nodes(); nc.ok(); nc.next()) {
            Node s=nc.node();
            if (!GraphContext.isGroupNode(s)) {
                int index = tdp.getInt(s);
                Node anew=nodes[index];
                if (repr==null){
                    repr = anew;
                    // The first real descendant only fixes the representative.
                    if (!halt)continue;
                }
                if (anew!=repr){
                    removed.add(g.createEdge(repr,anew));
	                nodes[index]=repr;
                }
            }
            if (halt)break;
        }
        return removed;
    }

    /**
     * Returns an empty list unless the graph has groups and is not biconnected. Otherwise it
     * builds one dummy node per block and links the blocks that share a top-level group.
     */
    private EdgeList findCycleEdges(AbstractGraphLayouter orner) {
        boolean halt = BaseNode.halt;
        EdgeList removed = new EdgeList();
        if (!GraphContext.hasGroups(orner) || BlockFinder.isBiconnected(orner)){
        return removed;
        }
        NodeMap tdp = MapFactory.createNodeMap();
        int cc = BlockFinder.findBlocks(orner, tdp);

        // Values read from tdp are used as indexes into this array, so they must lie in 0..cc-1.
        Node[] nodes=new Node[cc];

        Sequencer s = new Sequencer(orner, tdp);
        for (int i = 0; i < cc; i++) {
            s.push(new Integer(i));
            nodes[i] = createDummyNode(orner);
            if (halt)break;
        }
        s.finish();
        GraphContext GraphContext = new GraphContext(orner);

        NodeCursor c;
        for (c = GraphContext.getChildren(GraphContext.getRoot())
                .nodes(); c.ok(); c.next()) {
            Node n = c.node();
            if (halt)break;
    
            if (GraphContext.isGroupNode(n)) {
                removed.append(collectMergeEdges(n, GraphContext, tdp, nodes));
            }
        }
        GraphContext.dispose();
    
        return removed;
    }

    /**
     * With compact set, the graph is collapsed only while the node is chosen, and cr.restore
     * undoes that before returning. A tree reuses its root rather than creating a node.
     */
    private Node createDummyNode(AbstractGraphLayouter orner) {
        ChangeRecorder cr = new ChangeRecorder(
                                          orner);
        if (this.isCompact()){
            GraphLayout.collapse(orner, cr, null);
        }
        Node n;
        if (Trees.isTree(orner)) {
            n = Trees.findRoot(orner);
        } else {
            n = orner.createNode();
            dummyNodes.add(n);
        }
        cr.restore();
        return n;
    }


    /**
	    {@inheritDoc}
    * Layout the given orner.
    */
    public void doLayout(AbstractGraphLayouter orner) {
        boolean halt = BaseNode.halt;

        // Edges flagged under NON_TREE_EDGES_KEY stay hidden while the delegate runs. They are
        // shown again afterwards and passed to layoutNested with the remaining edges.
        BoolMap np = orner.getDataProvider(NON_TREE_EDGES_KEY);
        EdgeList ntes = new EdgeList();

        if (np!=null){
        for (EdgeCursor ec = orner.edges(); ec.ok(); ec.next()) {
            if (np.getBool(ec.edge())){
                orner.hide(ec.edge());
                ntes.add(ec.edge());
            }
            if (halt)break;
        }
	    }

        EdgeList removed=findCycleEdges(orner);
        NodeList nn = collectNodesWithEdges(orner);
        ChangeRecorder cr = null;
        // Group nodes with children are hidden while bridges and the remaining edges are computed.
        // They return before the delegate runs, and all their edges are then added to remaining
        // and hidden.
        if (!nn.isEmpty()) {
            cr = new ChangeRecorder(orner);
            cr.hideNodes(nn);
        }

        EdgeList bridges = BlockFinder.findBridges(orner);
        
        boolean c = isCompact();
        EdgeList remaining = computeRemainingEdges(orner, c);
        ChangeRecorder aecr = new ChangeRecorder(orner);
        aecr.hideEdges(remaining);
        // If the compact choice leaves a graph the delegate cannot lay out, the hidden set is
        // recomputed without compaction.
        if (c && !this.canDelegateLayout(orner)) {
            aecr.unhideEdges(remaining);
            remaining = computeRemainingEdges(orner, false);
            aecr.hideEdges(remaining);
        }


        hasBackEdges = !Trees.isTree(orner);

        // Bridges belong to every spanning tree: one the compact choice hid is shown again.
        for (EdgeCursor bec = bridges.edges(); bec.ok(); bec.next()) {
            if (remaining.remove(bec.edge())) aecr.unhideEdge(bec.edge());
            if (halt)break;
        }

        if (cr!=null) {
            cr.restore();
            for (NodeCursor nc = nn.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
                for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
                    Edge e = ec.edge();
                    remaining.add(e);
                    aecr.hideEdge(e);
                    if (halt)break;
                }
                if (halt)break;
            }
        }
        delegateLayout(orner);
        aecr.unhideEdges(remaining);

        for (EdgeCursor ec = ntes.edges(); ec.ok();ec.next()){
            orner.unhide(ec.edge());
            if (halt)break;
        }

        // The helper edges from findCycleEdges shape the delegate layout. They are removed before
        // the nested layout, so they are never routed.
        for (EdgeCursor ec = removed.edges(); ec.ok();ec.next()){
            orner.removeEdge(ec.edge());
            if (halt)break;
        }
        for (NodeCursor nc = dummyNodes.nodes(); nc.ok(); nc.next()) {
            orner.removeNode(nc.node());
        }
        dummyNodes = new NodeList();
        remaining.append(ntes);

		if (!remaining.isEmpty()) {
            EdgeSink ces = orner.createEdgeMap();
            for (EdgeCursor ecTree = remaining.edges(); ecTree.ok();
                 ecTree.next()) {
                ces.setBool(ecTree.edge(), true);
                if (halt)
                    break;
            }

            layoutNested(orner, ces);
            orner.disposeEdgeMap(ces);
        }
    }

    /**
     * Returns the group nodes with at least one child. Empty when the graph has no groups.
     */
    private static NodeList collectNodesWithEdges(AbstractGraphLayouter orner) {
        boolean halt = BaseNode.halt;
        NodeList nn = new NodeList();
        if (GraphContext.hasGroups(orner)) {
            GraphContext GraphContext = new GraphContext(orner);
            for (NodeCursor nc = orner.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
                if (halt)break;
                if (GraphContext.isGroupNode(n)){
                    if (!GraphContext.getChildren(n).isEmpty()){
                        nn.add(n);
                    }
                }
            }
            GraphContext.dispose();
        }
        return nn;
    }

    /**
	    * Redirection point for nested layout algorithms.
	    * If more than one of the given edges is to be laid out visibly and the graph is a tree,
	    * these edges are first laid out by a {@link MarkedEdgeLayout}; then the core layouter, if any, is run.
	    * @param orner the graph to be layouted
	    * @param ces the edges that need further layout
	    */
    protected void layoutNested(AbstractGraphLayouter orner, EdgeSink ces) {
        boolean halt = BaseNode.halt;
        // True only when more than one marked edge is to be drawn visibly and the graph left after
        // hiding was a tree.
        boolean partialLockDown = countBendingEdges(orner, getContext(),
                                                    ces) > 1 && !hasBackEdges;
        if (coreLayouter == null && !partialLockDown) {
            return;
        }
        BoolMap eflags = null;
        if (partialLockDown) {
            // The previous MARKED_EDGES provider is kept and restored after both passes.
            BoolMap previousFlags = orner.getDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY);
            orner.addDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY,
                    ConstantProviders.create(getContext()));
            MarkedEdgeLayout fnl = new MarkedEdgeLayout();
            fnl.setMarkedEdges(ces);
            fnl.doLayout(orner);
            EdgeSink cfs = MapFactory.createEdgeMap();
            for (EdgeCursor ec = orner.edges();
                 ec.ok(); ec.next()) {
                Edge e = ec.edge();
                if (halt)
                    break;
                // Self loops and marked edges whose flags say invisible go to the core layouter.
                // They take the place of ces.
                if (e.isSelfLoop()
                    || (ces.getBool(e) &&
                        !getEdgeInfo(orner, e).isVisible())) {
                    cfs.setBool(e, true);
                }
            }
            if (dpKey != null) {
                eflags = orner.getDataProvider(dpKey);
                orner.addDataProvider(dpKey, cfs);
            }
            if (coreLayouter != null) {
                if (coreLayouter instanceof FlaggedNodeLayout)
                    ((FlaggedNodeLayout)coreLayouter).edgeFlags = cfs;
                coreLayouter.doLayout(orner);
            }
            orner.removeDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY);
            if (previousFlags != null) {
                orner.addDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY, previousFlags);
            }
        } else {
            if (dpKey != null) {
                eflags = orner.getDataProvider(dpKey);
                orner.addDataProvider(dpKey, ces);
            }
            if (coreLayouter != null && coreLayouter instanceof FlaggedNodeLayout)
                ((FlaggedNodeLayout)coreLayouter).edgeFlags = ces;
            coreLayouter.doLayout(orner);
        }
        // The dpKey provider ends with its earlier value, or with none if there was none.
        orner.removeDataProvider(dpKey);
        if (eflags != null)
            orner.addDataProvider(dpKey, eflags);
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public LayoutAlgorithm2 getCoreLayouter() {
        return coreLayouter;
    }

    public void setCoreLayouter(LayoutAlgorithm2 coreLayouter) {
        this.coreLayouter = coreLayouter;
    }

    public Object getDpKey() {
        return dpKey;
    }

    public void setDpKey(Object dpKey) {
        this.dpKey = dpKey;
    }

    /**
     * Factory method to create a default layout algorithm.
     * Default implementation returns a {@link FlaggedNodeLayout}.
     * @return a new layouter, never <code>null</code>.
     */
    public LayoutAlgorithm2 createDefaultCore() {
        return new FlaggedNodeLayout();
    }

    /**
     * @return the context that supplies the default edge flags.
     */
    public EdgeFlagContext getContext() {
        return context;
    }
    
    /**
     * True when either endpoint has a non-null value in l.
     */
    private static boolean hasMarkedEndpoint(Edge e, BoolMap l) {
        return (l.get(e.source()) != null || l.get(e.target())!=null);
    }


    /**
     * Returns every edge that is not a tree edge. With compact, it collapses the graph and
     * collects tree edges through the collapse filter. That result is kept only if no remaining
     * edge has an endpoint marked in collapsed; otherwise it falls back to the non-compact result.
     * The collapse is always undone first.
     */
    private static EdgeList computeRemainingEdges(AbstractGraphLayouter oner,
                                                  boolean compact) {
        boolean halt = BaseNode.halt;

        if (compact) {
            {
                ChangeRecorder cr = new ChangeRecorder(oner);
                NodeMap collapsed = MapFactory.createNodeMap();
                GraphLayout.collapse(oner, cr, collapsed);
                EdgeList termEdges = TreeEdges.collectFiltered(oner,
                                            new CollapseFilter
                        (collapsed));

                EdgeList ee = new EdgeList(oner.edges());
                ee.removeAll(termEdges);

                boolean ok = true;
                for (EdgeCursor ec = ee.edges(); ec.ok(); ec.next()) {
                    boolean marked = hasMarkedEndpoint(ec.edge(), collapsed);
                    if (halt) {
                        break;
                    }
                    if (marked) {
                        ok = false;
                        break;
                    }
                }
                cr.restore();

					if (ok) {
                        return ee;
                    }
                }
                return computeRemainingEdges(oner, false);
            } else {
                EdgeList termEdges = TreeEdges.collect(oner);
                EdgeList ee = new EdgeList(oner.edges());
                ee.removeAll(termEdges);
                return ee;
            }
        }

    /**
     * Counts the edges marked in the given map that are to be laid out visibly.
     * @param oner the graph to consider
     * @param context the context supplying the default flags
     * @param ec the marked edges
     * @return 0 if at most one edge is marked, else the number of marked edges to be laid out visibly
     */
    private static int countBendingEdges(AbstractGraphLayouter oner,
                                         EdgeFlagContext context,
                                         EdgeSink ec) {
        // Returns 0 for at most one marked edge. Example: 3 marked edges, 2 flagged visible and 1
        // unflagged with invisible defaults, give 2. Without a flags provider and with visible
        // defaults, it returns the graph's edge count, which is at least bcount and so still above
        // 1.
        boolean halt = BaseNode.halt;
        int bcount = 0;
        BoolMap eflags = oner.getDataProvider(EdgeFlagContext.FLAGS_DPKEY);
        for (EdgeCursor bec = oner.edges(); bec.ok();
             bec.next()) {
            boolean marked = ec.getBool(bec.edge());
            if (halt)
                break;
            if (marked) {
                bcount++;
            }
        }
        if (bcount <= 1) {
            //0 or 1 to fix - allow
            return 0;
        }
        //more than 1 - check for flags
        if (bcount > 1 && eflags == null) {
            return context.getDefaultFlags().isVisible()
                   ? oner.edgeCount()
                   : 0;
        } else {
            int flagged = 0;
            for (EdgeCursor bec = oner.edges(); bec.ok(); bec.next()) {
                Object sf = eflags.get(bec.edge());
                boolean marked = ec.getBool(bec.edge());
                if (halt)
                    break;
                if (marked) {
                    if (sf != null) {
                        flagged+=((LabelFlags)sf).isVisible()?1
                                                         :
                                 0;
                    } else {
                        flagged+=context.getDefaultFlags().isVisible()?1:0;
                    }
                }
            }
            return flagged;
        }
    }

    /**
     * Without a provider or an entry for e, returns a new LabelFlags built from the context
     * defaults.
     */
    private LabelFlags getEdgeInfo(AbstractGraphLayouter oner, Edge e) {
        BoolMap bp = oner.getDataProvider(EdgeFlagContext.FLAGS_DPKEY);
        if (bp != null) {
            Object v = bp.get(e);
            if (v != null) {
                return (LabelFlags)v;
            }
        }
        return new LabelFlags(context.getDefaultFlags());
    }

    /**
     * Package-level access to hasMarkedEndpoint.
     */
    static boolean isMarkedEdge(Edge e, BoolMap l) {
        return hasMarkedEndpoint(e, l);
    }
}
