/*
 * Assigns every visible non-group node of a layouter graph to a layer, moving nodes toward their
 * neighbours only while the layers they pass through are not crowded, where crowding counts nodes,
 * edges crossing a layer and spans of grouped edges. assignRank runs either one pass or repeated
 * passes. Each pass hides group nodes through a ChangeRecorder, adds an artificial root with an
 * edge to every source, builds a starting order and then pulls nodes upward one at a time;
 * afterwards the root is removed, layer numbers drop by one and the hidden elements come back.
 * Layer numbers live in the caller's Callback, which every helper reads and writes in place, and
 * assignPositions hands placement to a ColumnAssigner.
 */
package a.a.n;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.Callback;
import app.graph.ClusterId;
import app.graph.DataProvider;
import app.graph.EdgeSink;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgeDataKeys;
import app.layout.grouping.GraphContext;
import app.layout.routing.ColumnAssigner;
import app.layout.routing.EdgeInfoMap;
import app.layout.routing.NodeTable;
import app.layout3.NodeOrderer;
import app.util.ChangeRecorder;
import app.util.GraphSearch;
import app.util.IntCompare;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the ranking step through assignRank and as the position step through
 * assignPositions; its fields are configuration only, so the layer Callback passed in is the only
 * state carried between helpers.
 */
public class WidthLimitedLayerer implements NodeOrderer, app.layout.routing.Layouter
{
    /**
     * When true, assignRank runs layerSinglePass; when false, layerIteratively repeats
     * assignLayers until the layer count stops shrinking.
     */
    private boolean singlePass;

    /**
     * Occupancy threshold: a layer holding this many entries or more stops a step only if
     * blocksUpwardMove or blocksDownwardMove also says so, while a step into a layer below the
     * threshold always proceeds.
     */
    int promotionLimit;

    boolean useAlternativeLayerer;

    /**
     * Defaults are a single pass, a threshold of 5 and the topological start order.
     */
    public WidthLimitedLayerer() {
        super();
        this.singlePass = true;
        this.promotionLimit = 5;
        this.useAlternativeLayerer = false;
    }

    public boolean isSinglePass() {
        return singlePass;
    }
    public void setSinglePass(final boolean singlePass) {
        this.singlePass = singlePass;
    }

    public int getPromotionLimit() {
        return promotionLimit;
    }
    /**
     * No range is enforced; a value of 0 or less makes every layer count as crowded, so the
     * blocking rules alone decide each step.
     */
    public void setPromotionLimit(final int promotionLimit) {
        this.promotionLimit = promotionLimit;
    }

    /**
     * Group nodes are hidden for the whole run and restored by labelGraphSupport.restoreAll() at the end.
     * Unlike the four-argument variant, this one also promotes downward and compacts the layers.
     */
    private int layerSinglePass(
            final AbstractGraphLayouter graph,
            final Callback layerNumber,
            final EdgeList firstLayer) {
        // Returns the count produced by compactLayers. The root edges must exist before the start
        // order is built so that every other node has a predecessor; firstLayer is only forwarded
        // to CoordinateLayerer.
        int layerCount = 0;
        final ChangeRecorder labelGraphSupport = new ChangeRecorder(graph);
        // The graph must carry a "groupingSupport" provider whose value is a GraphContext, because
        // the lookup result is dereferenced and cast without a check.
        final GraphContext groupSupport = (GraphContext) graph.getDataProvider("groupingSupport").get(graph);
        // hide the group nodes while layering
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (groupSupport.isGroup(node)) {
                labelGraphSupport.hideNode(node);
            }
        }

        // connect an artificial root to all sources
        final Node root = graph.createNode();
        // The root is created first and has in-degree zero itself, so the loop must skip it
        // explicitly.
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (node != root && node.inDegree() == 0) {
                graph.createEdge(root, node);
            }
        }
        if (useAlternativeLayerer) {
            final CoordinateLayerer layerer = new CoordinateLayerer();
            // Before CoordinateLayerer ranks the graph, the root gets the lowest possible y
            // coordinate, placing it above every real node by position.
            graph.setNodeCenterXY(root, 0.0, -Double.MAX_VALUE);
            layerCount = layerer.assignRank(graph, layerNumber, firstLayer);
        } else {
            // The root is then the only source, so it receives index 0 and every node gets its own
            // index from 0 to nodeCount minus one; nodeCount plus one slots are therefore enough
            // for the occupancy arrays below.
            assignTopologicalOrder(graph, layerNumber, root);
            layerCount = graph.nodeCount() + 1;
        }

        final Callback successorLayers = graph.createCallback();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            storeMaxSuccessorLayer(successorLayers, nodes.node(), layerNumber);
        }
        final Callback reachableCounts = graph.createCallback();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            // A node's ordering weight is the size of the node set GraphSearch.reachable returns
            // from it with no depth limit.
            reachableCounts.setInt(node, GraphSearch.reachable(graph, new NodeList2(node), Integer.MAX_VALUE).size());
        }
        final ReachOrderComparator comparator = new ReachOrderComparator(this, layerNumber, reachableCounts);
        // The queue is sorted once, from the layers as they stand here; nodes moved later are not
        // re-sorted.
        final NodeList2 queue = new NodeList2(graph.nodes());
        queue.sort(comparator);
        final DataProvider primaryIds = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        final DataProvider secondaryIds = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);

        // move each node upwards as long as the target layers have room
        while (!queue.isEmpty()) {
            final Node node = queue.popNode();
            final int currentLayer = layerNumber.getInt(node);
            // Occupancy is rebuilt from scratch for each popped node, so moves of earlier nodes
            // are counted, but the popped node's own steps below do not update it.
            final int[] nodesInLayer = new int[layerCount];
            for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
                nodesInLayer[layerNumber.getInt(nodes.node())]++;
            }
            for (EdgeCursor edges = graph.edges(); edges.ok(); edges.next()) {
                final Edge edge = edges.edge();
                // Edges out of the root never count, and when both group-id providers exist an
                // edge counts here only if its ids differ by reference and by equals; equal
                // non-null ids are left to collectGroupSpans, and ids that are both null count
                // nowhere. An edge from layer 1 to layer 4 adds one to layers 2 and 3.
                if (edge.source() != root && (primaryIds == null || secondaryIds == null
                        || primaryIds.get(edge) != secondaryIds.get(edge)
                        && (primaryIds.get(edge) == null || !primaryIds.get(edge).equals(secondaryIds.get(edge))))) {
                    // an edge occupies every layer strictly between its end nodes
                    final int first = Math.min(layerNumber.getInt(edge.source()), layerNumber.getInt(edge.target())) + 1;
                    final int last = Math.max(layerNumber.getInt(edge.source()), layerNumber.getInt(edge.target())) - 1;
                    for (int layer = first; layer <= last; layer++) {
                        nodesInLayer[layer]++;
                    }
                }
            }
            final Map groupSpans = new HashMap();
            // Each group adds one unit to every layer of its span, however many of its edges cross
            // that layer.
            collectGroupSpans(graph, layerNumber, groupSpans);
            for (final Object value : groupSpans.values()) {
                final int[] span = (int[]) value;
                for (int layer = span[0]; layer <= span[1]; layer++) {
                    nodesInLayer[layer]++;
                }
            }
            final int limit = getPromotionLimit();
            // Only the root has no in-edges after the root edges were added, so only it keeps -1
            // here and the loop below never moves it.
            int highestPredecessorLayer = -1;
            for (Edge inEdge = node.firstInEdge(); inEdge != null; inEdge = inEdge.nextInEdge()) {
                highestPredecessorLayer = Math.max(layerNumber.getInt(inEdge.source()), highestPredecessorLayer);
            }
            // Steps one layer at a time toward the predecessors and stops one below the highest of
            // them, so every in-edge still points downward. A node at layer 6 with predecessors at
            // 2 and 3 tries 5, then 4, and ends no higher than 4.
            for (int layer = currentLayer - 1; layer > highestPredecessorLayer; layer--) {
                final int count = nodesInLayer[layer];
                // blocksUpwardMove reads the node's layer as already changed by earlier steps of
                // this loop.
                if (count >= limit && blocksUpwardMove(node, layerNumber, root)) {
                    break;
                }
                layerNumber.setInt(node, layer);
            }
        }
        // Downward promotion runs while the root is still present, on the layers the upward pass
        // produced, with the same array size.
        promoteDownwards(graph, layerNumber, layerCount, root);
        layerCount = 0;

        // remove the artificial root and shift the layers back
        graph.removeNode(root);
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            layerNumber.setInt(node, layerNumber.getInt(node) - 1);
        }
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            layerCount = Math.max(layerCount, layerNumber.getInt(nodes.node()));
        }
        // Passing the same Callback as source and result works because the sort inside reads all
        // values first and the loop then reads each node's value before writing it, once per node.
        layerCount = compactLayers(graph, layerNumber, layerNumber);
        labelGraphSupport.restoreAll();
        return layerCount;
    }

    /**
     * Stores the largest layer among the node and its direct successors; a sink stores its own
     * layer. A node at layer 2 with targets at 5 and 3 stores 5.
     */
    private void storeMaxSuccessorLayer(
            final Callback target,
            final Node node,
            final DataProvider layers) {
        int layer = layers.getInt(node);
        for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
            layer = Math.max(layer, layers.getInt(out.target()));
        }
        target.setInt(node, layer);
    }

    /**
     * Decides whether a node stepping into a crowded layer must stay. Only a node with exactly one
     * parent can be blocked: it is when that parent is the artificial root, or when the parent has
     * at least two children at or below the node's current layer, the node itself included. With
     * the node at 4 and siblings at 5 and 2, the children at 4 and 5 count, 2 exceeds 1, so it is
     * blocked.
     */
    private boolean blocksUpwardMove(
            final Node node,
            final Callback layerNumber,
            final Node root) {
        if (node.inDegree() != 1) {
            return false;
        }
        final Node parent = node.firstInEdge().source();
        if (parent == root) {
            return true;
        }
        final int layer = layerNumber.getInt(node);
        int siblingCount = 0;
        for (Edge out = parent.firstOutEdge(); out != null; out = out.nextOutEdge()) {
            if (layerNumber.getInt(out.target()) >= layer) {
                siblingCount++;
            }
        }
        return siblingCount > 1;
    }

    /**
     * Mirror of blocksUpwardMove for downward steps: only a node with exactly one child can be
     * blocked, namely when that child is the root or when the child has at least two parents at or
     * above the node's current layer, the node itself included.
     */
    private boolean blocksDownwardMove(
            final Node node,
            final Callback layerNumber,
            final Node root) {
        if (node.outDegree() != 1) {
            return false;
        }
        final Node child = node.firstOutEdge().target();
        if (child == root) {
            return true;
        }
        final int layer = layerNumber.getInt(node);
        int siblingCount = 0;
        for (Edge inEdge = child.firstInEdge(); inEdge != null; inEdge = inEdge.nextInEdge()) {
            if (layerNumber.getInt(inEdge.source()) <= layer) {
                siblingCount++;
            }
        }
        return siblingCount > 1;
    }

    /**
     * Only consulted by layerSinglePass; true replaces the topological order with CoordinateLayerer.
     */
    public void setUseAlternativeLayerer(boolean use) {
        this.useAlternativeLayerer = use;
    }

    /**
     * Leaves only the edges of a weighted spanning tree visible, so that computeNodeWeights can
     * walk a tree. Multi-edges are taken out so the tree is built on a simple graph, then
     * reinserted; kept edges that no longer belong to the graph are dropped from the list, and
     * every other current edge is hidden through labelGraphSupport, from which the caller later
     * unhides them.
     */
    private void reduceToWeightedSubgraph(
            final AbstractGraphLayouter graph,
            final ChangeRecorder labelGraphSupport) {
        // Here the group id is read per node from SOURCE_GROUP_KEY, whereas the other helpers read
        // it per edge.
        final DataProvider groupIds = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        final EdgeList removedEdges = GraphSearch.removeMultiEdges(graph);

        // count the nodes of each group
        final Map groupSizes = new HashMap();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (groupIds != null) {
                final Object groupId = groupIds.get(node);
                if (groupId != null) {
                    final Integer size = (Integer) groupSizes.get(groupId);
                    if (size != null) {
                        groupSizes.put(groupId, new Integer(size.intValue() + 1));
                    } else {
                        groupSizes.put(groupId, new Integer(1));
                    }
                }
            }
        }

        // edges of large groups get small weights
        final EdgeSink edgeWeights = graph.createEdgeMap();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (groupIds != null) {
                final Object groupId = groupIds.get(node);
                if (groupId != null) {
                    final Integer size = (Integer) groupSizes.get(groupId);
                    for (EdgeCursor edges = node.edges(); edges.ok(); edges.next()) {
                        final Edge edge = edges.edge();
                        if (size != null) {
                            edgeWeights.setDouble(edge, 1.0 / size.doubleValue());
                        } else {
                            edgeWeights.setDouble(edge, 1.0);
                        }
                    }
                }
            }
        }
        final EdgeList keptEdges = GraphSearch.spanningTree(graph, edgeWeights);
        while (!removedEdges.isEmpty()) {
            graph.reinsertEdge(removedEdges.popEdge());
        }
        // removeAt drops the cursor's current edge from keptEdges.
        for (EdgeCursor edges = keptEdges.edges(); edges.ok(); edges.next()) {
            if (edges.edge().getGraph() == null) {
                keptEdges.removeAt(edges);
            }
        }
        // hide all edges that were not kept
        final EdgeList otherEdges = new EdgeList(graph.edges());
        otherEdges.removeAll(keptEdges);
        labelGraphSupport.hideEdges(otherEdges);
    }

    /**
     * Edges are merged by their target group id only where it equals their source group id. A span starts
     * as [MAX_VALUE, MIN_VALUE]. An edge between adjacent layers, say 2 and 3, yields [3, 2],
     * which adds to no layer.
     */
    private void collectGroupSpans(
            final Graph g,
            final DataProvider nodeLayers,
            final Map groups) {
        // Groups are keyed by the edge's TARGET_GROUP_KEY value and matched with equals, so
        // distinct but equal id objects merge. Edges of one group from layer 1 to 4 and from 2 to
        // 6 give the span [2, 5].
        final DataProvider nodeLabels = g.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        final DataProvider nodeIds = g.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);
        for (EdgeCursor edges = g.edges(); edges.ok(); edges.next()) {
            final Edge e = edges.edge();
            if (nodeLabels != null && nodeIds != null && nodeIds.get(e) != null
                    && nodeIds.get(e).equals(nodeLabels.get(e))) {
                final Object nodeId = nodeIds.get(e);
                int[] nodeIdSpan = (int[]) groups.get(nodeId);
                if (nodeIdSpan == null) {
                    nodeIdSpan = new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE};
                    groups.put(nodeId, nodeIdSpan);
                }
                // the span covers the layers strictly between the end nodes
                nodeIdSpan[0] = Math.min(nodeIdSpan[0], nodeLayers.getInt(e.source()) + 1);
                nodeIdSpan[0] = Math.min(nodeIdSpan[0], nodeLayers.getInt(e.target()) + 1);
                nodeIdSpan[1] = Math.max(nodeIdSpan[1], nodeLayers.getInt(e.source()) - 1);
                nodeIdSpan[1] = Math.max(nodeIdSpan[1], nodeLayers.getInt(e.target()) - 1);
            }
        }
    }

    /**
     * Each node's weight becomes its subtree size in the visible spanning tree, counted from the
     * node GraphSearch.findRoot returns.
     */
    private static void computeNodeWeights(
            final Graph graph,
            final Callback layerNumber) {
        assignReachWeights(GraphSearch.findRoot(graph), layerNumber);
    }

    /**
     * Sets each node's value to one plus the values returned by its out-neighbours and returns it;
     * on a tree this is the subtree size, so a node with two leaf children gets 3. Nodes that
     * cannot be reached from the start node are not assigned, and on a non-tree a shared
     * descendant is counted once per path.
     */
    private static int assignReachWeights(
            final Node node,
            final Callback layerNumber) {
        int rank = 1;
        for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
            rank += assignReachWeights(out.target(), layerNumber);
        }
        layerNumber.setInt(node, rank);
        return rank;
    }

    private static void assignReachWeights(
            final Graph graph,
            final Callback layerNumber) {
        final Graph transitiveHull = new Graph();
        final Callback hullNodes = graph.createCallback();
        final Callback origNodes = transitiveHull.createCallback();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            final Node hullNode = transitiveHull.createNode();
            hullNodes.set(node, hullNode);
            origNodes.set(node, hullNode);
        }
        for (EdgeCursor edges = graph.edges(); edges.ok(); edges.next()) {
            final Edge edge = edges.edge();
            transitiveHull.createEdge((Node) hullNodes.get(edge.source()), (Node) hullNodes.get(edge.target()));
        }
        GraphSearch.transitiveClosure(transitiveHull);

        final Callback stamps = transitiveHull.createCallback();
        for (NodeCursor nodes = transitiveHull.nodes(); nodes.ok(); nodes.next()) {
            stamps.setInt(nodes.node(), -1);
        }
        // count the distinct neighbours of every node in the hull
        for (NodeCursor nodes = transitiveHull.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            final int stamp = node.index();
            int neighbourCount = node.outDegree();
            for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
                stamps.setInt(out.target(), node.index());
            }
            for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
                for (Edge inEdge = node.firstInEdge(); inEdge != null; inEdge = inEdge.nextInEdge()) {
                    final Node source = inEdge.source();
                    if (stamps.getInt(source) != stamp) {
                        stamps.setInt(source, stamp);
                        neighbourCount++;
                    }
                }
            }
            layerNumber.setInt(origNodes.get(node), neighbourCount);
        }
    }

    /**
     * Scores a start-order candidate, passed in as root. Descendants of the candidate and its
     * same-group siblings are counted once each; then every node in that set or already marked
     * adds one for itself through markAncestors, plus each ancestor not yet marked or counted. For
     * a chain a to b to c with nothing marked, candidate b scores 2 for b and c, 2 more for
     * themselves and 1 for a, giving 5. Arrays are indexed by Node.index(), so indices must stay
     * below nodeCount.
     */
    int countReachable(
            final Graph g,
            final Node root,
            final boolean[] marked) {
        int count = 0;
        final boolean[] visited = new boolean[g.nodeCount()];
        // The siblings share one visited array, so a node below several of them counts once.
        for (NodeCursor nodes = collectSameGroupSiblings(g, root, marked).nodes(); nodes.ok(); nodes.next()) {
            count += markDescendants(nodes.node(), visited);
        }
        for (NodeCursor nodes = g.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (marked[node.index()]) {
                visited[node.index()] = true;
            }
        }
        // blocked stops the ancestor walks at placed nodes and at nodes already counted as
        // descendants.
        final boolean[] blocked = new boolean[g.nodeCount()];
        for (int i = 0; i < visited.length; i++) {
            blocked[i] = marked[i] || visited[i];
        }
        final boolean[] ancestors = new boolean[g.nodeCount()];
        for (NodeCursor nodes = g.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (visited[node.index()]) {
                count += markAncestors(node, blocked, ancestors);
                // Folding the ancestors found so far into blocked keeps later walks from counting
                // them again.
                for (int i = 0; i < ancestors.length; i++) {
                    blocked[i] = blocked[i] || ancestors[i];
                }
            }
        }
        return count;
    }

    /**
     * Returns the node itself, plus, when it has exactly one in-edge and SOURCE_GROUP_KEY is
     * present, the unmarked other targets of its parent whose out-edges carry the very same id
     * object as the node's in-edge, compared with ==, so two null ids match. A node with zero or
     * several in-edges gets only itself.
     */
    private NodeList2 collectSameGroupSiblings(
            final Graph g,
            final Node node,
            final boolean[] marked) {
        final NodeList2 siblings = new NodeList2(node);
        final DataProvider nodeLabels = g.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        if (nodeLabels != null && node.inDegree() == 1) {
            final Edge inEdge = node.firstInEdge();
            final Object groupId = nodeLabels.get(inEdge);
            for (Edge out = inEdge.source().firstOutEdge(); out != null; out = out.nextOutEdge()) {
                if (out != inEdge && nodeLabels.get(out) == groupId && !marked[out.target().index()]) {
                    siblings.add(out.target());
                }
            }
        }
        return siblings;
    }

    /**
     * Depth-first walk over out-edges that marks nodes and returns how many it newly marked, the
     * start node included when it was not marked yet.
     */
    private int markDescendants(
            final Node node,
            final boolean[] visited) {
        int count = 0;
        if (!visited[node.index()]) {
            count++;
            visited[node.index()] = true;
        }
        for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
            final Node target = out.target();
            if (!visited[target.index()]) {
                count += markDescendants(target, visited);
            }
        }
        return count;
    }

    /**
     * Depth-first walk over in-edges that never enters blocked or already visited sources; the
     * start node itself is counted and marked even when it is blocked.
     */
    private int markAncestors(
            final Node node,
            final boolean[] blocked,
            final boolean[] visited) {
        int count = 0;
        if (!visited[node.index()]) {
            count++;
            visited[node.index()] = true;
        }
        for (Edge inEdge = node.firstInEdge(); inEdge != null; inEdge = inEdge.nextInEdge()) {
            final Node source = inEdge.source();
            if (!blocked[source.index()] && !visited[source.index()]) {
                count += markAncestors(source, blocked, visited);
            }
        }
        return count;
    }

    /**
     * Kahn-style topological numbering with a greedy choice: among nodes whose predecessors all
     * have an index, the one with the lowest score goes next and receives the next index. Only a
     * strictly lower score replaces the best, so ties keep the earlier cell in ready. The graph
     * must be acyclic; nodes on a cycle never become ready and receive no index.
     */
    private void assignTopologicalOrder(
            final Graph graph,
            final Callback order,
            final Node root) {
        final int[] remainingInDegree = new int[graph.nodeCount()];
        final NodeList2 ready = new NodeList2();
        final boolean[] placed = new boolean[graph.nodeCount()];
        int index = 0;
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            final int inDegree = node.inDegree();
            remainingInDegree[node.index()] = inDegree;
            if (inDegree == 0) {
                ready.add(node);
            }
        }
        while (!ready.isEmpty()) {
            // pick the ready node with the lowest score
            ClusterId bestCell = null;
            int bestScore = Integer.MAX_VALUE;
            for (ClusterId cell = ready.firstCell(); cell != null; cell = cell.next()) {
                final Node candidate = (Node) cell.value();
                // A candidate that can reach the target of an edge leaving the placed part has its
                // score lowered by the node count, so such candidates are favoured; in a graph of
                // 10 nodes a score of 7 drops to -3.
                int score = countReachable(graph, candidate, placed);
                if (isAncestorOfPendingTarget(graph, candidate, placed, root)) {
                    score -= graph.nodeCount();
                }
                if (score < bestScore) {
                    bestScore = score;
                    bestCell = cell;
                }
            }
            final Node next = (Node) bestCell.value();
            ready.removeCell(bestCell);
            for (Edge out = next.firstOutEdge(); out != null; out = out.nextOutEdge()) {
                final int targetIndex = out.target().index();
                remainingInDegree[targetIndex] = remainingInDegree[targetIndex] - 1;
                if (remainingInDegree[targetIndex] == 0) {
                    ready.add(out.target());
                }
            }
            // placed is set after the successors' in-degrees drop and before the next round of
            // scoring reads it.
            placed[next.index()] = true;
            order.setInt(next, index++);
        }
    }

    /**
     * True if node is among the unplaced ancestors of the target of some edge running from a
     * placed non-root node to an unplaced one. markAncestors marks its start node, so a candidate
     * that is itself such a target qualifies; each qualifying edge gets a fresh walk, so the cost
     * grows with edges times nodes.
     */
    private boolean isAncestorOfPendingTarget(
            final Graph graph,
            final Node node,
            final boolean[] placed,
            final Node root) {
        for (EdgeCursor edges = graph.edges(); edges.ok(); edges.next()) {
            final Edge edge = edges.edge();
            if (edge.source() != root && placed[edge.source().index()] && !placed[edge.target().index()]) {
                final Node target = edge.target();
                final boolean[] ancestors = new boolean[graph.nodeCount()];
                markAncestors(target, placed, ancestors);
                if (ancestors[node.index()]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirror of the upward pass: each node steps toward its successors and stops one layer above
     * the lowest of them, under the same occupancy count and threshold, with blocksDownwardMove as
     * the blocking rule.
     */
    private void promoteDownwards(
            final Graph graph,
            final Callback layerNumber,
            final int layerCount,
            final Node root) {
        final LayerDescendingComparator comparator = new LayerDescendingComparator(this, layerNumber);
        final NodeList2 queue = new NodeList2(graph.nodes());
        queue.sort(comparator);
        final DataProvider primaryIds = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        final DataProvider secondaryIds = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);

        // move each node downwards as long as the target layers have room
        while (!queue.isEmpty()) {
            final Node node = queue.popNode();
            final int currentLayer = layerNumber.getInt(node);
            // The counts are indexed by layer, so layerCount must exceed every layer number in
            // use, and every edge's inner layers must fall in range.
            final int[] nodesInLayer = new int[layerCount];
            for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
                nodesInLayer[layerNumber.getInt(nodes.node())]++;
            }
            for (EdgeCursor edges = graph.edges(); edges.ok(); edges.next()) {
                final Edge edge = edges.edge();
                if (edge.source() != root && (primaryIds == null || secondaryIds == null
                        || primaryIds.get(edge) != secondaryIds.get(edge)
                        && (primaryIds.get(edge) == null || !primaryIds.get(edge).equals(secondaryIds.get(edge))))) {
                    // an edge occupies every layer strictly between its end nodes
                    final int first = Math.min(layerNumber.getInt(edge.source()), layerNumber.getInt(edge.target())) + 1;
                    final int last = Math.max(layerNumber.getInt(edge.source()), layerNumber.getInt(edge.target())) - 1;
                    for (int layer = first; layer <= last; layer++) {
                        nodesInLayer[layer]++;
                    }
                }
            }
            final Map groupSpans = new HashMap();
            collectGroupSpans(graph, layerNumber, groupSpans);
            for (final Object value : groupSpans.values()) {
                final int[] span = (int[]) value;
                for (int layer = span[0]; layer <= span[1]; layer++) {
                    nodesInLayer[layer]++;
                }
            }
            final int limit = getPromotionLimit();
            int lowestSuccessorLayer = Integer.MAX_VALUE;
            for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
                lowestSuccessorLayer = Math.min(layerNumber.getInt(out.target()), lowestSuccessorLayer);
            }
            // A sink keeps MAX_VALUE here and stays where it is.
            if (lowestSuccessorLayer >= Integer.MAX_VALUE) {
                continue;
            }
            // A node at layer 2 whose children sit at 6 and 5 tries 3, then 4, and ends no lower
            // than 4.
            for (int layer = currentLayer + 1; layer < lowestSuccessorLayer; layer++) {
                final int count = nodesInLayer[layer];
                if (count >= limit && blocksDownwardMove(node, layerNumber, root)) {
                    break;
                }
                layerNumber.setInt(node, layer);
            }
        }
    }

    /**
     * Renumbers the layers so that they start at 0 and contain no gaps.
     *
     * @return the number of layers
     */
    private int compactLayers(
            final Graph g,
            final DataProvider nodeLayers,
            final Callback result) {
        // An empty graph has no layers and nodes[0] below would not exist.
        if (g.isEmpty()) {
            return 0;
        }

        // Sort in ascending order
        final Node[] nodes = g.getNodeArray();
        IntCompare.sort(nodes, IntCompare.byInt(nodeLayers));

        int lastLayerNumber = nodeLayers.getInt(nodes[0]);
        // removedLayers starts at the lowest layer so that layer becomes 0, and each later gap
        // adds its size. Layers 2, 2, 5, 6 become 0, 0, 1, 2 and the method returns 3.
        int removedLayers = lastLayerNumber;
        for (int i = 0; i < nodes.length; i++) {
            final int tmp = nodeLayers.getInt(nodes[i]);
            if (tmp - lastLayerNumber > 1) {
                removedLayers += tmp - lastLayerNumber - 1;
            }
            result.setInt(nodes[i], tmp - removedLayers);
            lastLayerNumber = tmp;
        }
        // After sorting, the last node holds the highest layer, so its new number plus one is the
        // layer count.
        return lastLayerNumber - removedLayers + 1;
    }

    /**
     * Layers are written into layerNumber and the count comes from the chosen variant; firstLayer
     * is only forwarded.
     */
    public int assignRank(
            final AbstractGraphLayouter graph,
            final Callback layerNumber,
            final EdgeList firstLayer){

        if(singlePass){
            return layerSinglePass(graph, layerNumber, firstLayer);
        }else{
            return layerIteratively(graph, layerNumber, firstLayer);
        }
    }

    /**
     * Runs one fresh pass, then passes that start from the previous result, until a pass no longer
     * returns fewer layers. Counts of 7, 5 and 5 take three passes and return 5, and layerNumber
     * then holds the last pass's layers, which match that count.
     */
    private int layerIteratively(
            final AbstractGraphLayouter graph,
            final Callback layerNumber,
            final EdgeList firstLayer) {

        int lowestDiffWeight = assignLayers(graph, layerNumber, firstLayer,
            false);

        int newDiffWeight =
            assignLayers(graph, layerNumber, firstLayer,
            true);

        // repeat while the number of layers decreases
        while (lowestDiffWeight > newDiffWeight) {
            lowestDiffWeight= newDiffWeight;

            newDiffWeight =
                assignLayers(graph, layerNumber, firstLayer,
                true);
        }

        return newDiffWeight;
    }

    /**
     * Assigns layer numbers to the nodes of the graph.
     *
     * @param lockReversalOfGraph whether the existing layer numbers are used
     *        as the starting point instead of a fresh topological order
     * @return the number of used layers
     */
    public int assignLayers(
            final AbstractGraphLayouter graph,
            final Callback layerNumber,
            final EdgeList firstLayer,
            final boolean lockReversalOfGraph) {
        // Returns the highest layer number plus one after the final shift.
        int layerCount = 0;
        final ChangeRecorder labelGraphSupport = new ChangeRecorder(graph);
        final GraphContext groupSupport = (GraphContext) graph.getDataProvider("groupingSupport").get(graph);
        // hide the group nodes while layering
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (groupSupport.isGroup(node)) {
                labelGraphSupport.hideNode(node);
            }
        }

        // connect an artificial root to all sources
        final EdgeSink rootEdges = graph.createEdgeMap();
        final Node root = graph.createNode();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            if (node != root && node.inDegree() == 0) {
                rootEdges.setBool(graph.createEdge(root, node), true);
            }
        }
        // The spanning-tree reduction hides every edge outside the tree so that computeNodeWeights
        // sees a tree; those edges stay hidden only until unhideEdges a few lines down.
        reduceToWeightedSubgraph(graph, labelGraphSupport);
        final Callback nodeWeights = graph.createCallback();
        computeNodeWeights(graph, nodeWeights);
        // Edges are sorted by the subtree size of their targets before the full edge set returns.
        graph.sortEdges(null, IntCompare.byTarget(nodeWeights));
        // Only the non-tree edges come back here, so the layering below works on every edge while
        // the group nodes stay hidden.
        labelGraphSupport.unhideEdges();

        if (!lockReversalOfGraph) {
            final NodeList2 order = GraphSearch.completionOrder(graph);
            order.reverse();
            for (NodeCursor nodes = order.nodes(); nodes.ok(); nodes.next()) {
                // Each node in the reversed completion order receives a distinct number, so
                // layerCount ends at the length of that order.
                layerNumber.setInt(nodes.node(), layerCount++);
            }
        } else {
            // shift the existing layers so that the root gets layer 0
            layerNumber.setInt(root, -1);
            layerCount = 0;
            for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
                layerNumber.setInt(nodes.node(), layerNumber.getInt(nodes.node()) + 1);
                layerCount = Math.max(layerCount, layerNumber.getInt(nodes.node()));
            }
            layerCount++;
        }

        final Callback successorLayers = graph.createCallback();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            storeMaxSuccessorLayer(successorLayers, nodes.node(), layerNumber);
        }
        // The queue is ordered by WeightOrderComparator from the current layers and the subtree
        // sizes in nodeWeights, once, before any node moves.
        final WeightOrderComparator comparator = new WeightOrderComparator(this, layerNumber, nodeWeights);
        final NodeList2 queue = new NodeList2(graph.nodes());
        queue.sort(comparator);
        final DataProvider primaryIds = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        final DataProvider secondaryIds = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);

        // move each node upwards as long as the target layers have room
        while (!queue.isEmpty()) {
            final Node node = queue.popNode();
            final int currentLayer = layerNumber.getInt(node);
            final int[] nodesInLayer = new int[layerCount];
            for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
                nodesInLayer[layerNumber.getInt(nodes.node())]++;
            }
            for (EdgeCursor edges = graph.edges(); edges.ok(); edges.next()) {
                final Edge edge = edges.edge();
                if (edge.source() != root && (primaryIds == null || secondaryIds == null
                        || primaryIds.get(edge) != secondaryIds.get(edge)
                        && (primaryIds.get(edge) == null || !primaryIds.get(edge).equals(secondaryIds.get(edge))))) {
                    // an edge occupies every layer strictly between its end nodes
                    final int first = Math.min(layerNumber.getInt(edge.source()), layerNumber.getInt(edge.target())) + 1;
                    final int last = Math.max(layerNumber.getInt(edge.source()), layerNumber.getInt(edge.target())) - 1;
                    for (int layer = first; layer <= last; layer++) {
                        nodesInLayer[layer]++;
                    }
                }
            }
            final Map groupSpans = new HashMap();
            collectGroupSpans(graph, layerNumber, groupSpans);
            for (final Object value : groupSpans.values()) {
                final int[] span = (int[]) value;
                for (int layer = span[0]; layer <= span[1]; layer++) {
                    nodesInLayer[layer]++;
                }
            }
            final int limit = getPromotionLimit();
            int highestPredecessorLayer = -1;
            for (Edge inEdge = node.firstInEdge(); inEdge != null; inEdge = inEdge.nextInEdge()) {
                highestPredecessorLayer = Math.max(layerNumber.getInt(inEdge.source()), highestPredecessorLayer);
            }
            for (int layer = currentLayer - 1; layer > highestPredecessorLayer; layer--) {
                final int count = nodesInLayer[layer];
                if (count >= limit && blocksUpwardMove(node, layerNumber, root)) {
                    break;
                }
                layerNumber.setInt(node, layer);
            }
        }
        layerCount = 0;

        // remove the artificial root and shift the layers back
        graph.removeNode(root);
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            final Node node = nodes.node();
            layerNumber.setInt(node, layerNumber.getInt(node) - 1);
        }
        labelGraphSupport.restoreAll();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            layerCount = Math.max(layerCount, layerNumber.getInt(nodes.node()));
        }
        return layerCount + 1;
    }

    private boolean hasAtLeastNodesInLayer(
            final Graph g,
            final DataProvider nodeLayers,
            final int layer,
            final int minimum) {
        int count = 0;
        for (NodeCursor nodes = g.nodes(); nodes.ok(); nodes.next()) {
            if (nodeLayers.getInt(nodes.node()) == layer) {
                count++;
            }
        }
        return count >= minimum;
    }

    /**
     * Delegates the whole position step to a ColumnAssigner that is given this object.
     */
    public void assignPositions(
            final AbstractGraphLayouter graph,
            final NodeTable map,
            final EdgeInfoMap position){
        new ColumnAssigner(this).assignPositions(graph,map,position);
    }
}
