/*
 * Lays out a graph by hiding edges until a spanning tree remains, running the delegate layouter on
 * that tree, then restoring the hidden edges and handing them to a nested layout pass. doLayout
 * hides edges flagged under NON_TREE_EDGES_KEY, links the blocks inside top-level groups through
 * temporary dummy nodes and edges, hides the non-tree edges while keeping bridges, and hides the
 * edges of non-empty group nodes. After the delegate runs, the temporary elements are removed and
 * every hidden edge is marked in an edge map for layoutNested, which may run MarkedEdgeLayout
 * before the core layouter.
 */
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
    /**
     * When true, computeRemainingEdges first tries its choice on the collapsed graph, and
     * createDummyNode collapses the graph before its tree test.
     */
    private boolean compact;


    private EdgeFlagContext context;
    /**
     * Set by doLayout from the graph with non-tree edges hidden; layoutNested reads it, so it
     * reflects the most recent doLayout call.
     */
    private boolean hasBackEdges;
    /**
     * Placeholder nodes created by createDummyNode, removed again in doLayout.
     */
    private NodeList dummyNodes = new NodeList();


    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    /**Optional data provider key marking non tree edges. Marked edges are hidden during the tree layout.
     */
    public static final Object NON_TREE_EDGES_KEY = "TreeReductionStage#NON_TREE_EDGES_DPKEY";

    /**
     * When non-null, the edge flags given to the core layouter are also registered under this key
     * during the nested pass, and any provider already there is put back afterwards.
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
     * Links the blocks of every non-group descendant of group n. The first descendant's block node
     * becomes the representative, and each other block node gets an edge from it. That block's
     * slot in nodes is then set to the representative, so later descendants of the same block add
     * no second edge. Example: blocks 0, 1, 1 with nodes a, b, b give one edge a→b.
     */
    private static EdgeList  collectMergeEdges(Node n, GraphContext groups, BoolMap blockIds, Node[] nodes) {
        boolean halt = BaseNode.halt;
        EdgeList removed = new EdgeList();
        Graph g=groups.getGraph();
        Node repr=null;
        for (NodeCursor nc=groups.getDescendants(n).nodes(); nc.ok(); nc.next()) {
            Node s=nc.node();
            if (!groups.isGroupNode(s)) {
                int index = blockIds.getInt(s);
                Node anew=nodes[index];
                if (repr==null){
                    repr = anew;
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

    private EdgeList findCycleEdges(AbstractGraphLayouter graph) {
        boolean halt = BaseNode.halt;
        EdgeList removed = new EdgeList();
        // Nothing is linked when there are no groups or the graph is a single block; the empty
        // list makes doLayout's removal loop do nothing.
        if (!GraphContext.hasGroups(graph) || BlockFinder.isBiconnected(graph)){
        return removed;
        }
        NodeMap blockIds = MapFactory.createNodeMap();
        int cc = BlockFinder.findBlocks(graph, blockIds);

        // Values read from blockIds are used as indexes into this array, so they must lie in 0..cc-1.
        Node[] nodes=new Node[cc];

        Sequencer s = new Sequencer(graph, blockIds);
        for (int i = 0; i < cc; i++) {
            s.push(new Integer(i));
            // One node per block; when the graph is a tree, createDummyNode returns its root, so
            // several blocks can share that node.
            nodes[i] = createDummyNode(graph);
            if (halt)break;
        }
        s.finish();
        GraphContext groups = new GraphContext(graph);

        NodeCursor c;
        for (c = groups.getChildren(groups.getRoot())
                .nodes(); c.ok(); c.next()) {
            Node n = c.node();
            if (halt)break;
    
            // Only group nodes directly under the root are processed, and their merge edges are
            // collected into one list.
            if (groups.isGroupNode(n)) {
                removed.append(collectMergeEdges(n, groups, blockIds, nodes));
            }
        }
        groups.dispose();
    
        return removed;
    }

    private Node createDummyNode(AbstractGraphLayouter graph) {
        ChangeRecorder cr = new ChangeRecorder(
                                          graph);
        // In compact mode the tree test runs on the collapsed graph; cr.restore undoes the
        // collapse before returning.
        if (this.isCompact()){
            GraphLayout.collapse(graph, cr, null);
        }
        Node n;
        if (Trees.isTree(graph)) {
            n = Trees.findRoot(graph);
        } else {
            // A created node is recorded so that doLayout can delete it after the delegate layout.
            n = graph.createNode();
            dummyNodes.add(n);
        }
        cr.restore();
        return n;
    }


    /**
	    {@inheritDoc}
    * Layout the given graph.
    */
    public void doLayout(AbstractGraphLayouter graph) {
        boolean halt = BaseNode.halt;

        // Edges flagged here stay hidden for the whole tree layout and are later added to the
        // edges handed to the nested pass.
        BoolMap np = graph.getDataProvider(NON_TREE_EDGES_KEY);
        EdgeList ntes = new EdgeList();

        if (np!=null){
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (np.getBool(ec.edge())){
                graph.hide(ec.edge());
                ntes.add(ec.edge());
            }
            if (halt)break;
        }
	    }

        // Runs before the tree edges are chosen, so the temporary merge edges take part in that
        // choice.
        EdgeList removed=findCycleEdges(graph);
        NodeList nn = collectNodesWithEdges(graph);
        ChangeRecorder cr = null;
        // Group nodes with children stay hidden while bridges and remaining edges are computed;
        // their edges are hidden again separately once the nodes are restored.
        if (!nn.isEmpty()) {
            cr = new ChangeRecorder(graph);
            cr.hideNodes(nn);
        }

        EdgeList bridges = BlockFinder.findBridges(graph);
        
        boolean c = isCompact();
        // remaining holds the non-tree edges, which aecr hides so that the delegate sees a tree.
        EdgeList remaining = computeRemainingEdges(graph, c);
        ChangeRecorder aecr = new ChangeRecorder(graph);
        aecr.hideEdges(remaining);
        // If the compact choice leaves a graph the delegate cannot lay out, it is undone and the
        // non-compact choice is hidden instead.
        if (c && !this.canDelegateLayout(graph)) {
            aecr.unhideEdges(remaining);
            remaining = computeRemainingEdges(graph, false);
            aecr.hideEdges(remaining);
        }


        // Tested with the non-tree edges hidden; when true, layoutNested skips MarkedEdgeLayout.
        hasBackEdges = !Trees.isTree(graph);

        // Bridges belong to every spanning tree: one the compact choice hid is shown again.
        for (EdgeCursor bec = bridges.edges(); bec.ok(); bec.next()) {
            // remove returns true only for a bridge that is in remaining, so bridges that are
            // already visible are left alone.
            if (remaining.remove(bec.edge())) aecr.unhideEdge(bec.edge());
            if (halt)break;
        }

        if (cr!=null) {
            cr.restore();
            // Every edge at a restored group node joins remaining and stays hidden through the
            // delegate layout, so the nested pass receives it.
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
        // The delegate sees only the visible tree; every edge hidden through aecr is shown again
        // right after.
        delegateLayout(graph);
        aecr.unhideEdges(remaining);

        for (EdgeCursor ec = ntes.edges(); ec.ok();ec.next()){
            graph.unhide(ec.edge());
            if (halt)break;
        }

        // The temporary merge edges and dummy nodes are deleted, and dummyNodes is reset for the
        // next call.
        for (EdgeCursor ec = removed.edges(); ec.ok();ec.next()){
            graph.removeEdge(ec.edge());
            if (halt)break;
        }
        for (NodeCursor nc = dummyNodes.nodes(); nc.ok(); nc.next()) {
            graph.removeNode(nc.node());
        }
        dummyNodes = new NodeList();
        // With the NON_TREE_EDGES_KEY edges added, the nested pass gets every edge the delegate
        // did not see.
        remaining.append(ntes);

		if (!remaining.isEmpty()) {
            // ces marks each edge that layoutNested must lay out and is disposed after that pass.
            EdgeSink ces = graph.createEdgeMap();
            for (EdgeCursor ecTree = remaining.edges(); ecTree.ok();
                 ecTree.next()) {
                ces.setBool(ecTree.edge(), true);
                if (halt)
                    break;
            }

            layoutNested(graph, ces);
            graph.disposeEdgeMap(ces);
        }
    }

    /**
     * Returns the group nodes that have at least one child, or an empty list when the graph has no
     * groups.
     */
    private static NodeList collectNodesWithEdges(AbstractGraphLayouter graph) {
        boolean halt = BaseNode.halt;
        NodeList nn = new NodeList();
        if (GraphContext.hasGroups(graph)) {
            GraphContext groups = new GraphContext(graph);
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
                if (halt)break;
                if (groups.isGroupNode(n)){
                    if (!groups.getChildren(n).isEmpty()){
                        nn.add(n);
                    }
                }
            }
            groups.dispose();
        }
        return nn;
    }

    /**
	    * Redirection point for nested layout algorithms.
	    * If more than one of the given edges is to be laid out visibly and the graph is a tree,
	    * these edges are first laid out by a {@link MarkedEdgeLayout}; then the core layouter, if any, is run.
	    * @param graph the graph to be layouted
	    * @param ces the edges that need further layout
	    */
    protected void layoutNested(AbstractGraphLayouter graph, EdgeSink ces) {
        boolean halt = BaseNode.halt;
        // Example: three marked edges of which two have visible flags give 2, so MarkedEdgeLayout
        // runs when there were no back edges; a single marked edge gives 0 and skips it.
        boolean partialLockDown = countBendingEdges(graph, getContext(),
                                                    ces) > 1 && !hasBackEdges;
        // Returns early without a core layouter unless MarkedEdgeLayout must run, so the else
        // branch below always has a core layouter.
        if (coreLayouter == null && !partialLockDown) {
            return;
        }
        BoolMap eflags = null;
        if (partialLockDown) {
            // The existing provider is saved, so it can be put back after the context-based
            // constant provider has served this pass.
            BoolMap previousFlags = graph.getDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY);
            graph.addDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY,
                    ConstantProviders.create(getContext()));
            MarkedEdgeLayout fnl = new MarkedEdgeLayout();
            fnl.setMarkedEdges(ces);
            fnl.doLayout(graph);
            EdgeSink cfs = MapFactory.createEdgeMap();
            for (EdgeCursor ec = graph.edges();
                 ec.ok(); ec.next()) {
                Edge e = ec.edge();
                if (halt)
                    break;
                // cfs collects the edges the core layouter still has to handle: self loops, and
                // marked edges whose flags are not visible.
                if (e.isSelfLoop()
                    || (ces.getBool(e) &&
                        !getEdgeInfo(graph, e).isVisible())) {
                    cfs.setBool(e, true);
                }
            }
            if (dpKey != null) {
                eflags = graph.getDataProvider(dpKey);
                graph.addDataProvider(dpKey, cfs);
            }
            if (coreLayouter != null) {
                if (coreLayouter instanceof FlaggedNodeLayout)
                    ((FlaggedNodeLayout)coreLayouter).edgeFlags = cfs;
                coreLayouter.doLayout(graph);
            }
            graph.removeDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY);
            if (previousFlags != null) {
                graph.addDataProvider(MarkedEdgeLayout.MARKED_EDGES_DPKEY, previousFlags);
            }
        } else {
            if (dpKey != null) {
                eflags = graph.getDataProvider(dpKey);
                graph.addDataProvider(dpKey, ces);
            }
            if (coreLayouter != null && coreLayouter instanceof FlaggedNodeLayout)
                ((FlaggedNodeLayout)coreLayouter).edgeFlags = ces;
            coreLayouter.doLayout(graph);
        }
        // Removes the provider registered above and restores the one it displaced, if there was
        // one.
        graph.removeDataProvider(dpKey);
        if (eflags != null)
            graph.addDataProvider(dpKey, eflags);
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
     * An edge counts as marked when either endpoint has a non-null value in the map, such as the
     * node map filled by GraphLayout.collapse.
     */
    private static boolean hasMarkedEndpoint(Edge e, BoolMap l) {
        return (l.get(e.source()) != null || l.get(e.target())!=null);
    }


    private static EdgeList computeRemainingEdges(AbstractGraphLayouter graph,
                                                  boolean compact) {
        boolean halt = BaseNode.halt;

        // Tries the non-tree edges of the collapsed graph and keeps them only if none touches a
        // collapsed node; otherwise it falls back to the non-compact choice.
        if (compact) {
            {
                ChangeRecorder cr = new ChangeRecorder(graph);
                NodeMap collapsed = MapFactory.createNodeMap();
                GraphLayout.collapse(graph, cr, collapsed);
                EdgeList termEdges = TreeEdges.collectFiltered(graph,
                                            new CollapseFilter
                        (collapsed));

                EdgeList ee = new EdgeList(graph.edges());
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
                // The collapse is undone before either result is returned.
                cr.restore();

					if (ok) {
                        return ee;
                    }
                }
                return computeRemainingEdges(graph, false);
            } else {
                // Non-compact: every edge outside the tree from TreeEdges.collect is returned as
                // remaining.
                EdgeList termEdges = TreeEdges.collect(graph);
                EdgeList ee = new EdgeList(graph.edges());
                ee.removeAll(termEdges);
                return ee;
            }
        }

    /**
     * Counts the edges marked in the given map that are to be laid out visibly.
     * @param graph the graph to consider
     * @param context the context supplying the default flags
     * @param ec the marked edges
     * @return 0 if at most one edge is marked, else the number of marked edges to be laid out visibly
     */
    private static int countBendingEdges(AbstractGraphLayouter graph,
                                         EdgeFlagContext context,
                                         EdgeSink ec) {
        boolean halt = BaseNode.halt;
        int bcount = 0;
        BoolMap eflags = graph.getDataProvider(EdgeFlagContext.FLAGS_DPKEY);
        for (EdgeCursor bec = graph.edges(); bec.ok();
             bec.next()) {
            boolean marked = ec.getBool(bec.edge());
            if (halt)
                break;
            if (marked) {
                bcount++;
            }
        }
        // Zero or one marked edge returns 0, which keeps layoutNested from running
        // MarkedEdgeLayout.
        if (bcount <= 1) {
            //0 or 1 to fix - allow
            return 0;
        }
        //more than 1 - check for flags
        if (bcount > 1 && eflags == null) {
            // Without a flags provider the default flags decide for all marked edges, and the
            // graph's total edge count is returned; it is at least the marked count, so it exceeds
            // 1.
            return context.getDefaultFlags().isVisible()
                   ? graph.edgeCount()
                   : 0;
        } else {
            int flagged = 0;
            for (EdgeCursor bec = graph.edges(); bec.ok(); bec.next()) {
                // A per-edge flag overrides the context default; only marked edges that come out
                // visible are counted.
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
     * Returns the edge's stored flags, or a new LabelFlags built from the context defaults when
     * there is no provider or no entry.
     */
    private LabelFlags getEdgeInfo(AbstractGraphLayouter graph, Edge e) {
        BoolMap bp = graph.getDataProvider(EdgeFlagContext.FLAGS_DPKEY);
        if (bp != null) {
            Object v = bp.get(e);
            if (v != null) {
                return (LabelFlags)v;
            }
        }
        return new LabelFlags(context.getDefaultFlags());
    }

    static boolean isMarkedEdge(Edge e, BoolMap l) {
        return hasMarkedEndpoint(e, l);
    }
}
