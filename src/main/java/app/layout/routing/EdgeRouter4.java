/*
 * Routes the edges of a grouped graph one cluster level at a time. layout either hands the whole
 * graph to LayoutContext.routeGraph, or runs routeNode from the top level when the graph's route
 * info is dirty and the graph is grouped. routeNode first redirects edges that cross into clusters
 * onto the cluster node. It then routes and lays out that level, restores the edges, recurses into
 * each cluster found in the layers and splices the cluster's layers into the node table. The
 * forwardEdges and reverseEdges maps are shared state that each recordReversals call rebuilds, so
 * restoreReversals must run before the next recursion.
 */
package app.layout.routing;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.NodeMap;
import app.table.ConstantTable;
import app.layout.AbstractGraphLayouter;
import app.layout.ProxyGraph;
import app.layout.grouping.GraphContext;
import app.util.ChangeRecorder;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EdgeRouter4 implements Layouter
{
    private final static long checksum = ConstantTable.wrap(8262787952225881264L, 4377456361246715838L, null).step(85625356022754L);
    /**
     * Maps each edge whose target was redirected to a cluster node onto its original target;
     * recordReversals fills it and restoreReversals reads it.
     */
    private Map forwardEdges;

    private LayoutContext layoutContext;
    /**
     * Maps each edge whose source was redirected to a cluster node onto its original source.
     */
    private Map reverseEdges;

    private DataProvider edgeMap;

    /**
     * When set, layout adds temporary edges between endpoint ports under the nearest shared
     * cluster before routing and removes them afterwards.
     */
    private boolean reversible;

    private Layouter delegate;

    private Layouter fallback;

    /**
     * Created in layout for each dirty grouped run; routeNode uses it to merge a cluster's sub
     * table into the layers.
     */
    private NodeBuffer nodeBuffer;

    private NodeMap portMap;

    public EdgeRouter4(LayoutContext layoutContext, Layouter delegate,
                        Layouter fallback, DataProvider edgeMap,
                       NodeMap portMap, boolean reversible)
    {
        this.layoutContext = layoutContext;
        this.delegate = delegate;
        this.fallback = fallback;

        this.edgeMap = edgeMap;
        this.portMap = portMap;

        this.reversible = reversible;
    }

    public void layout(AbstractGraphLayouter graph, NodeTable nodeTable,
                      EdgeInfoMap edgeInfoMap)
    {
        // Each loop in this class checks this flag and stops early when it is set.
        final boolean fl = LayoutContext.FLAG;
        DataProvider directMap = graph.
                                getAttribute(LayoutContext.
                                                       ATTR_KEY);
        // On this path both route info arguments are null, unlike the clean-graph branch below,
        // which passes the finished route info.
        if(directMap == null){
            //no attribute map, just route without merging
            LayoutContext.routeGraph(layoutContext, graph, edgeMap, delegate, nodeTable,
                                     edgeInfoMap, fallback, portMap,
                                    null, null);
            return;
        }

        RouteInfo routeInfo = (RouteInfo)directMap.get(graph);
        // reset runs before the dirty check, and both branches call finish once routing is done.
        routeInfo.reset();
        // Reroute only when dirty and the graph has groups. Otherwise finish the route info and
        // route with it as is.
        if(routeInfo.isDirty() && GraphContext.isGrouped(graph)){
            GraphContext graphContext = new GraphContext(graph);
            nodeBuffer = new NodeBufferImpl(LayoutContext.getMode(layoutContext));
            GroupMap groupMap = new GroupMap(this, graphContext);
            ChangeRecorder recorder = new ChangeRecorder(graph,
                                                         groupMap);
            EdgeList reversedEdges = new EdgeList();

            if(reversible){
                // A separate context serves the temporary edges and is released in the finally
                // block even if an edge pair throws.
                GraphContext tmpContext = new GraphContext(graph);
                try{
                    List temp = new ArrayList();
                    List totemp = new ArrayList();
                    for(EdgeCursor ec = new EdgeList(graph.getEdges()).cursor();
                        ec.hasNext();ec.advance()){
                        Edge e = ec.edge();
                        if(fl)  break;
                        // Edges this context already handles get no temporary edge.
                        if(tmpContext.isHandled(e)) continue;

                        temp.clear();
                        totemp.clear();
                        Node s = e.getSource();
                        Node t = e.getTarget();
                        // Collects the nodes after s that nextOn reaches, stopping at the
                        // terminal; the next loop does the same from t.
                        for(Node n = tmpContext.nextOn(s);
                            n != tmpContext.terminal();
                            n = tmpContext.nextOn(n)){
                            temp.add(n);
                        }
                        for(Node n = tmpContext.nextOn(t);
                            n != tmpContext.terminal();
                            n = tmpContext.nextOn(n)){
                            totemp.add(n);
                        }
                        //find the common parent cluster
                        int i = 0;
                        // i becomes the length of the shared leading run: for [A,B,C] and [A,B,D]
                        // it stops at 2, so parent is B; with no shared first element i stays 0
                        // and the terminal is used.
                        while(i < temp.size() && i < totemp.size() &&
                              temp.get(i) == totemp.get(i)){
                            i++;
                        }
                        //connect s & t with parent
                        Node parent = i > 0 ? (Node)temp.get(i-1):
                                       tmpContext.terminal();
                        // The new edge joins the ports of s and t under parent and is kept in
                        // reversedEdges so it can be removed after routing.
                        reversedEdges.add(graph.addEdge(
                                             tmpContext.portOf(s, parent),
                                             tmpContext.portOf(t, parent)));
                    }
                }finally{
                    tmpContext.release();
                }
            }
            // A null node starts routing at the top level, and routeNode recurses into clusters
            // from there.
            routeNode(graph, null, nodeTable, graphContext, recorder,
                      edgeInfoMap);
            // Removes the temporary edges before the context is released and the route info is
            // finished.
            for(EdgeCursor ec = reversedEdges.cursor(); ec.hasNext();
                ec.advance()){
                graph.removeEdge(ec.edge());
                if(fl)  return;
            }
            graphContext.release();
            routeInfo.finish();
        }else{
            //if the edge's not dirty, we don't have to do any routing
            routeInfo.finish();
            LayoutContext.routeGraph(layoutContext, graph, edgeMap, delegate, nodeTable,
                                     edgeInfoMap, fallback, portMap,
                                     routeInfo, null);
        }
    }

    /**
     * Logs each layer's nodes and every node's in and out edges, translating through ProxyGraph to
     * the original nodes and edges when the graph is one.
     */
    private void printGraph(AbstractGraphLayouter graph, NodeTable nodeTable)
    {
        long key = checksum ^ 0xcf873ff14fcL;
        final boolean fl = LayoutContext.FLAG;
        for(int i = 0; i < nodeTable.size(); ++i){
            LayoutState lyr = nodeTable.getNode(i);
            Logger.info("Nodes in Layer " + i + " : ");
            for(NodeCursor nc = lyr.getNodes().nodeCursor(); nc.hasNext(); nc.advance()){
                Node s = nc.current();
                Node o = s;
                if(graph instanceof ProxyGraph)
                    o = (Node)((ProxyGraph)graph).getOriginalNode(s);
                Logger.info(o + " ");
                if(fl)  break;
            }
            Logger.write("");
        }

        for(NodeCursor nc1 = graph.nodes();nc1.hasNext();nc1.advance())
        {
            Node s = nc1.current();
            if(fl)  return;
            for(Edge e = s.firstInEdge();e != null;
                e = e.nextInEdge()){
                Node src = e.getSource();
                Node tar = e.getTarget();
                Edge o = e;
                if(graph instanceof ProxyGraph){
                    o = (Edge)((ProxyGraph)graph).getOriginalEdge(e);
                    src = (Node)((ProxyGraph)graph).getOriginalNode(src);
                    tar = (Node)((ProxyGraph)graph).getOriginalNode(tar);
                }
                Logger.write("Edge " + tar +
                                   " <- " +
                                   src + ", original:" + o);
                if(fl)  break;
            }

            for(Edge e = s.firstOutEdge();e != null;
                e = e.nextOutEdge()){
                Node src = e.getSource();
                Node tar = e.getTarget();
                Edge o = e;
                if(graph instanceof ProxyGraph){
                    o = (Edge)((ProxyGraph)graph).getOriginalEdge(e);
                    src = (Node)((ProxyGraph)graph).getOriginalNode(src);
                    tar = (Node)((ProxyGraph)graph).getOriginalNode(tar);
                }

                Logger.write("Edge " + src +
                                   " -> " +
                                   tar + ", original:" + o);
                if(fl)  break;
            }

            Logger.write("");
            if(fl)  break;
        }
        Logger.write("-----------------------------");
    }

    private void routeNode(AbstractGraphLayouter graph, Node node,
                           NodeTable nodeTable,
                           GraphContext graphContext,
                           ChangeRecorder recorder,
                           EdgeInfoMap edgeInfoMap)
    {
        final boolean fl = LayoutContext.FLAG;
        //remember the original direction of the subgraphs
        recordReversals(graph, graphContext, graphContext.getGroup(node));
        recorder.record(node);
        // routeAll before delegate.layout and unrouteAll after the routes are applied bracket this
        // level's layout.
        EdgeRouter router = layoutContext.createRouter(GridAligner.getInstance(graph),
                                                       StyleSource2.of(graph));
        router.routeAll(graph);
        RouteState rs = LayoutContext.createRouteState(layoutContext, graph, edgeMap);

        delegate.layout(graph, nodeTable, edgeInfoMap);
        LayoutContext.prepareNodes(layoutContext, graph, nodeTable);
        // A cluster node gets routes applied for its own content, while the top level uses
        // applyTopLevelRoutes.
        if(graphContext.isCluster(node)){
            LayoutContext.applyRoutes(layoutContext, fallback, graph, nodeTable,
                                      edgeInfoMap, rs, portMap, graphContext,
                         node);
            if(fl){
                LayoutContext.applyTopLevelRoutes(layoutContext, fallback, graph, nodeTable,
                                          edgeInfoMap, rs, portMap, null);
            }
        }
        else{
            LayoutContext.applyTopLevelRoutes(layoutContext, fallback, graph, nodeTable,
                                      edgeInfoMap, rs, portMap, null);
        }
        router.unrouteAll(graph);
        recorder.finish();
        // This must happen before the layer loop: the recursive routeNode calls below rebuild
        // forwardEdges and reverseEdges, which would lose this level's entries.
        restoreReversals(graph);

        // i walks the layers of nodeTable while the table grows; each layer holding a cluster with
        // a non-empty sub layout is replaced by the merged layers.
        int i = 0;
        while(i < nodeTable.size()){
            NodeList2 layerNodes = nodeTable.getNode(i).getNodes();
            NodeTable merged = nodeTable.createEmpty();
            NodeList2 remaining = new NodeList2();
            boolean changed = false;
            for(NodeCursor nc = layerNodes.nodeCursor(); nc.hasNext(); nc.advance()){
                Node n = nc.current();
                if(graphContext.isCluster(n)){
                    //lay out the cluster's content in its own table
                    NodeTable sub = nodeTable.createEmpty();
                    routeNode(graph, n, sub, graphContext, recorder, edgeInfoMap);
                    // A cluster whose sub table stays empty is kept in the layer as an ordinary
                    // node.
                    if(sub.size() > 0){
                        nodeBuffer.mergeLayers(graph, edgeInfoMap, sub, merged);
                        changed = true;
                    }else{
                        remaining.add(n);
                    }
                }else{
                    remaining.add(n);
                }
                if(fl)  break;
            }
            // Layers without any merged cluster are left as they are.
            if(!changed){
                i++;
                continue;
            }
            int count = merged.size();
            //choose the merged layer that receives the remaining nodes
            int target = 0;
            // Mode 18 picks the first merged layer, 34 the last and 66 the middle; any other mode
            // keeps 0. With count 5 these give 0, 4 and 2.
            switch(LayoutContext.getMode(layoutContext)){
                case 18:
                    target = 0;
                    break;
                case 34:
                    target = count - 1;
                    break;
                case 66:
                    target = count / 2;
                    break;
                default:
                    break;
            }
            for(NodeCursor nc = remaining.nodeCursor(); nc.hasNext(); nc.advance()){
                merged.getNode(target).addNode(nc.current());
                if(fl)  break;
            }
            // Each merged layer is copied into a new layer at i + j with the same kind, so the
            // copies keep their order ahead of the current layer.
            for(int j = 0; j < count; j++){
                LayoutState source = merged.getNode(j);
                LayoutState copy = nodeTable.insertLayer(source.getKind(), i + j);
                for(NodeCursor nc = source.getNodes().nodeCursor(); nc.hasNext(); nc.advance()){
                    copy.addNode(nc.current());
                    if(fl)  break;
                }
            }
            // Example: with i at 2 and three merged layers, the copies land at 2, 3 and 4 and the
            // original layer shifts to 5. i becomes 5 and that layer is removed, which leaves the
            // next original layer at 5 for the next pass.
            i += count;
            //drop the original layer, now shifted behind the inserted ones
            nodeTable.removeLayer(i);
        }
    }

    private void recordReversals(AbstractGraphLayouter graph, GraphContext graphContext,
                                 NodeList2 nodes)
    {
        final boolean fl = LayoutContext.FLAG;
        // The maps are replaced on each call, so entries from an earlier level are gone.
        forwardEdges = new HashMap();
        reverseEdges = new HashMap();
        for(NodeCursor nc = nodes.nodeCursor(); nc.hasNext(); nc.advance()){
            Node node = nc.current();
            if(graphContext.isCluster(node)){
                //we just rewire all edges between node and external nodes
                NodeList2 members = new NodeList2();
                // members receives every node nested in the cluster at any depth, but not the
                // cluster itself.
                collectReachable(graphContext, node, members);

                EdgeList inc = new EdgeList();
                EdgeList out = new EdgeList();
                for(NodeCursor nc1 = members.nodeCursor(); nc1.hasNext();
                    nc1.advance()){
                    Node n = nc1.current();
                    inc.addAll(n.inEdges());
                    out.addAll(n.outEdges());
                    if(fl)  break;
                }
                // Incoming edges are retargeted to the cluster node and their old target is
                // recorded; edges already coming from the cluster node are skipped.
                for(EdgeCursor ec = inc.cursor(); ec.hasNext(); ec.advance()){
                    Edge e = ec.edge();
                    if(e.getSource() != node){
                        forwardEdges.put(e, e.getTarget());
                        graph.changeEdge(e, e.getSource(), node);
                    }
                    if(fl)  break;
                }
                // Outgoing edges likewise get the cluster node as source. An edge between two
                // members appears in both lists, so it is rewired at both ends and recorded in
                // both maps.
                for(EdgeCursor ec = out.cursor(); ec.hasNext(); ec.advance()){
                    Edge e = ec.edge();
                    if(e.getTarget() != node){
                        reverseEdges.put(e, e.getSource());
                        graph.changeEdge(e, node, e.getTarget());
                    }
                    if(fl)  break;
                }
            }
            if(fl)  break;
        }
    }

    /**
     * Depth first: each group member is added, then the members of its own group if it is a
     * cluster.
     */
    private void collectReachable(GraphContext graphContext, Node node, NodeList2 members)
    {
        final boolean fl = LayoutContext.FLAG;
        for(NodeCursor nc = graphContext.
                              getGroup(node).nodeCursor();
            nc.hasNext(); nc.advance()){
            Node n = nc.current();
            members.add(n);
            if(graphContext.isCluster(n))
                collectReachable(graphContext, n, members);
            if(fl)  break;
        }
    }

    private void restoreReversals(AbstractGraphLayouter graph)
    {
        final boolean fl = LayoutContext.FLAG;
        // Works on a snapshot of the edge list while changeEdge rewires the graph.
        EdgeList edges = new EdgeList(graph.getEdges());

        // Sources are restored first and targets second, so an edge recorded in both maps ends
        // with both original endpoints.
        for(EdgeCursor ec = edges.cursor(); ec.hasNext(); ec.advance()){
            Edge e = ec.edge();
            Node s = (Node)reverseEdges.get(e);
            if(s != null){
                graph.changeEdge(e, s, e.getTarget());
            }
            if(fl)  break;
        }
        for(EdgeCursor ec = edges.cursor(); ec.hasNext(); ec.advance()){
            Edge e = ec.edge();
            Node t = (Node)forwardEdges.get(e);
            if(t != null){
                graph.changeEdge(e,
                                          e.getSource(), t);
            }
            if(fl)  break;
        }
    }
}
