/*
 * Reassigns the nodes of a layered drawing to layers by turning layer relations into constraints
 * and solving them. applyCompaction first saves the current layers and the order of nodes and
 * edges. It then builds constraints in a fixed order: group spans (processNode), edge directions
 * (addEdgeSeparation), group-to-neighbour spacing (compactLayerSpacing), bound ranges
 * (addLayerNodes) and per-node layer slots (applyEdgeConstraints). Zero-size helper nodes stand
 * for the top and bottom of groups and are shared through firstNodeMap and lastNodeMap, so
 * processNode must run before the steps that read those maps. After solving, the helper nodes and
 * the solver's edges are removed, the layer table is rebuilt from the result and the saved node
 * and edge order is restored.
 */
package app.layout.routing;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Cursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.ItemList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutKeys;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.layout.hierarchic.ConstraintBuilder;
import app.layout.hierarchic.ConstraintSolver;
import app.layout.hierarchic.NodeCounter;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import app.table.ConstantTable;
import app.util.IntCompare;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class LayerCompactor {

    /** Maps each node to the object that represents it in the layer constraints. */
    BoolMap nodeMap;

    private BoolMap keepLayersKey;

    private static final long cacheKey = ConstantTable.wrap(
            -1896503510818128860L, -3339377252618830551L, null).step(228409002948091L);

    /**
     * Returns without changes when no state provider is registered, or when the state is disabled
     * or the graph has groups; in the latter two cases the state is released right after prepare.
     * Otherwise layers is cleared and rebuilt in place, so callers see the new layer count and
     * membership once it returns.
     */
    public void applyCompaction(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap data) {
        BoolMap stateProvider = graph.getDataProvider(LayoutContext.STATE_KEY);
        if (stateProvider == null) {
            return;
        }
        // nodeMap must exist before any constraint is built, since most builder calls below
        // translate nodes through it.
        nodeMap = new ConstraintNodeMap(this);

        // prepare is paired with release on both paths past this point: the early return and the
        // release after the constraints are built.
        LayerState state = (LayerState) stateProvider.get(graph);
        state.prepare();
        if (!state.isEnabled() || GraphContext.hasGroups(graph)) {
            state.release();
            return;
        }
        // Looked up once per call; when nothing is registered under this key, keepsLayer reports
        // that no node and not the graph keep their layers.
        keepLayersKey = graph.getDataProvider("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");

        // firstNodeMap and lastNodeMap map a group to the node standing for its top and bottom
        // layer; processNode fills them and later constraint steps read them.
        Callback firstNodeMap = graph.createNodeMap();
        Callback lastNodeMap = graph.createNodeMap();
        Callback indexMap = graph.createNodeMap();
        EdgeSink inEdgeIndex = graph.createEdgeMap();
        EdgeSink outEdgeIndex = graph.createEdgeMap();
        // The original layer lists are kept because layers itself is cleared after solving; nodes
        // are re-added only from these lists.
        NodeList[] currentLayers = new NodeList[layers.size()];
        for (int t = 0; t < layers.size(); ++t) {
            NodeList cur = layers.getNode(t).getPayload();
            currentLayers[t] = cur;
            for (NodeCursor n = cur.nodes(); n.ok(); n.next()) {
                Node node = n.node();
                // Records each node's index and the position of every in-edge and out-edge in its
                // edge lists, for example 0, 1, 2 for three in-edges. The sorts at the end use
                // these numbers to restore the order that adding and removing helper nodes and
                // edges can disturb.
                indexMap.setInt(node, node.index());
                int indx = 0;
                for (Edge in = node.firstInEdge(); in != null; in = in.nextInEdge()) {
                    inEdgeIndex.setInt(in, indx++);
                }
                indx = 0;
                for (Edge out = node.firstOutEdge(); out != null; out = out.nextOutEdge()) {
                    outEdgeIndex.setInt(out, indx++);
                }
            }
        }

        final ConstraintSolver solver = new ConstraintSolver();

        final ConstraintBuilder builder = ConstraintSolver.createBuilder(graph);

        NodeList allNodes = new NodeList();

        // extraMap holds the layers of group boundary nodes and is passed to processNode and
        // compactLayerSpacing as their layerIndex map.
        Callback extraMap = graph.createNodeMap();

        BoolMap originalIdMap = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
        // The node id provider is replaced by a wrapper around the original while constraints are
        // built, and the original, which may be null, is put back right after
        // applyEdgeConstraints.
        NodeIdMapper idMap = new NodeIdMapper(null, originalIdMap);
        graph.addDataProvider(GroupingKeys.NODE_ID_KEY, idMap);

        // Order matters: processNode fills firstNodeMap, lastNodeMap and extraMap, which the
        // following steps read. applyEdgeConstraints still sees the caller's ORIGINAL_NODE_KEY
        // provider, because that key is replaced only for the solve step.
        processNode(graph, builder, data, null, firstNodeMap, lastNodeMap, allNodes, extraMap);
        addEdgeSeparation(graph, builder, data);
        compactLayerSpacing(graph, firstNodeMap, lastNodeMap, data, builder, extraMap);
        Node[] boundsLayers = addLayerNodes(graph, firstNodeMap, lastNodeMap, builder);
        applyEdgeConstraints(graph, firstNodeMap, lastNodeMap, builder, data, layers.size());
        graph.addDataProvider(GroupingKeys.NODE_ID_KEY, originalIdMap);
        state.release();

        // layerIndex receives the solver's layer for each node; extraEdges collects the edges the
        // solver adds, which are removed again after solving.
        Callback layerIndex = graph.createNodeMap();

        EdgeList extraEdges = new EdgeList();

        solver.setIncremental(true);

        // During solving ORIGINAL_NODE_KEY maps to nodeMap. The finally block removes it and
        // reinstalls the previous provider, or leaves none if there was none, even when the solver
        // throws.
        BoolMap nodeMapOld = graph.getDataProvider(LayoutKeys.ORIGINAL_NODE_KEY);
        graph.addDataProvider(LayoutKeys.ORIGINAL_NODE_KEY, nodeMap);
        try {
            solver.solve(graph, layerIndex, extraEdges);
        } finally {
            graph.removeDataProvider(LayoutKeys.ORIGINAL_NODE_KEY);
            if (nodeMapOld != null) {
                graph.addDataProvider(LayoutKeys.ORIGINAL_NODE_KEY, nodeMapOld);
            }
        }
        // The solver's edges go first, then the group boundary nodes collected in allNodes, then
        // the separator nodes from addLayerNodes, so layer counting sees only the remaining nodes.
        for (EdgeCursor ec = extraEdges.edges(); ec.ok(); ec.next()) {
            graph.removeEdge(ec.edge());
        }
        for (NodeCursor nc = allNodes.nodes(); nc.ok(); nc.next()) {
            graph.removeNode(nc.node());
        }
        if (boundsLayers != null) {
            for (int q = 0; q < boundsLayers.length; ++q) {
                graph.removeNode(boundsLayers[q]);
            }
        }

        Callback newLayerIndex = graph.createNodeMap();
        NodeCounter counter = new NodeCounter();
        // The returned count is used as the new number of layers; newLayerIndex receives each
        // remaining node's layer within that range.
        int extraNodes = counter.count(graph, layerIndex, newLayerIndex);
        int expectedNodes = layers.size();
        // All old layers are removed from the front and the new ones inserted at index 0, so
        // layers holds exactly extraNodes empty layers before refilling. Example: 5 old layers and
        // a count of 3 leave 3 layers.
        for (int q = 0; q < expectedNodes; ++q) {
            layers.removeNode(0);
        }
        for (int q = 0; q < extraNodes; ++q) {
            layers.insertLayer((byte) 0, 0);
        }

        // Each node from the saved lists goes into the layer that newLayerIndex gives it.
        for (int q = 0; q < currentLayers.length; ++q) {
            for (NodeCursor n = currentLayers[q].nodes(); n.ok(); n.next()) {
                Node nd = n.node();
                layers.getNode(newLayerIndex.getInt(nd)).addNode(nd);
            }
        }
        builder.finish();

        graph.disposeNodeMap(layerIndex);
        graph.disposeNodeMap(newLayerIndex);
        graph.disposeNodeMap(extraMap);

        // Restores the saved node order and then each node's in-edge and out-edge order, before
        // the maps holding that order are disposed.
        graph.sortNodes(new NodeIndexListener(this, indexMap));

        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            n.sortInEdges(new InEdgeRecorder(this, inEdgeIndex));
            n.sortOutEdges(new OutEdgeRecorder(this, outEdgeIndex));
        }
        graph.disposeNodeMap(indexMap);
        graph.disposeEdgeMap(inEdgeIndex);
        graph.disposeEdgeMap(outEdgeIndex);
        graph.disposeNodeMap(lastNodeMap);
        graph.disposeNodeMap(firstNodeMap);
    }

    /**
     * Adds constraints between each group that has boundary nodes and every node or group joined
     * to it by an edge, so the solver keeps their relative layer placement. handledEdges marks
     * edges so that an edge between two groups yields constraints only once. layerIndex must hold
     * the boundary layers written by processNode.
     */
    @SuppressWarnings("unchecked")
    protected  void compactLayerSpacing(AbstractGraphLayouter graph,
            Callback firstNodeMap, Callback lastNodeMap,
            EdgeInfoMap data, ConstraintBuilder builder, Callback layerIndex) {

        GraphContext context = new GraphContext(graph);

        EdgeSink handledEdges = graph.createEdgeMap();

        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node group = nc.node();
            if (!context.isGroup(group)) {
                continue;
            }
            Node firstNodeInGroup = (Node) firstNodeMap.get(group);
            Node lastNodeInGroup = (Node) lastNodeMap.get(group);
            if (firstNodeInGroup == null || lastNodeInGroup == null) {
                continue;
            }
            final int first = layerIndex.getInt(firstNodeInGroup);
            final int last = layerIndex.getInt(lastNodeInGroup);

            // The group's edges are copied into a list before iterating, and each edge is examined
            // once across all groups.
            for (EdgeCursor ec = new EdgeList(group.edges()).edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                if (handledEdges.getBool(edge)) {
                    continue;
                }

                Node adjacentNode = edge.opposite(group);
                Node groupAncestor = findCommonAncestor(group, adjacentNode, context);
                // No constraint is added when one end contains the other, or when both parents
                // keep their layers and so cannot move relative to each other.
                if (groupAncestor == group
                        || groupAncestor == adjacentNode
                        || (keepsLayer(context.parentOf(group), graph, context)
                            && keepsLayer(context.parentOf(adjacentNode), graph, context))) {
                    handledEdges.setBool(edge, true);
                    continue;
                }
                Node firstNode = adjacentNode;
                Node lastNode = adjacentNode;

                int adjFirstLayer;
                int adjLastLayer;
                // A group neighbour is represented by its boundary nodes and their layers where
                // they exist; otherwise the group itself and its own layer from data are used for
                // that end.
                if (context.isGroup(adjacentNode)) {
                    Node firstAdjNode = (Node) firstNodeMap.get(adjacentNode);
                    if (firstAdjNode != null) {
                        firstNode = firstAdjNode;
                        adjFirstLayer = layerIndex.getInt(firstNode);
                    } else {
                        adjFirstLayer = data.dataOf(adjacentNode).getLayerIndex();
                    }
                    Node lastAdjNode = (Node) lastNodeMap.get(adjacentNode);
                    if (lastAdjNode != null) {
                        lastNode = lastAdjNode;
                        adjLastLayer = layerIndex.getInt(lastNode);
                    } else {
                        adjLastLayer = data.dataOf(adjacentNode).getLayerIndex();
                    }
                } else {
                    adjFirstLayer = data.dataOf(firstNode).getLayerIndex();
                    adjLastLayer = data.dataOf(lastNode).getLayerIndex();
                }

                // Three cases: the group lies wholly above the neighbour, wholly below it, or they
                // overlap. Example: the group spans layers 2 to 4 and the neighbour sits on layer
                // 6; since 4 < 6, the group's bottom node must stay at least one layer before the
                // neighbour.
                if (last < adjFirstLayer) {
                    builder.minDistance(nodeMap.get(lastNodeInGroup), nodeMap.get(firstNode), 1);
                } else
                if (adjLastLayer < first) {
                    builder.minDistance(nodeMap.get(lastNode), nodeMap.get(firstNodeInGroup), 1);
                } else {
                    // On overlap only the tops are tied to each other and the bottoms to each
                    // other, each with distance 0 and keeping its current side; equal layers add
                    // nothing. Example: group 2..4 and neighbour 1..3 give a max-distance
                    // constraint on the tops (2 > 1) and one on the bottoms (4 > 3).
                    if (first < adjFirstLayer) {
                        builder.minDistance(nodeMap.get(firstNodeInGroup), nodeMap.get(firstNode), 0);
                    } else if (first > adjFirstLayer) {
                        builder.maxDistance(nodeMap.get(firstNodeInGroup), nodeMap.get(firstNode), 0);
                    }

                    if (last < adjLastLayer) {
                        builder.minDistance(nodeMap.get(lastNodeInGroup), nodeMap.get(lastNode), 0);
                    } else if (last > adjLastLayer) {
                        builder.maxDistance(nodeMap.get(lastNodeInGroup), nodeMap.get(lastNode), 0);
                    }
                }
                handledEdges.setBool(edge, true);
            }
        }
        graph.disposeEdgeMap(handledEdges);
        context.dispose();
    }

    /**
     * Marks first and each of its ancestors, then walks up from second and returns the first
     * marked node, which is the deepest shared ancestor. Returns null when the two chains share no
     * node. The marks array is indexed by node index, so every index must be below the node count.
     */
    private static Node findCommonAncestor(Node first, Node second, GraphContext context) {
        if (first == second) {
            return first;
        }
        if (first == null || second == null) {
            return null;
        }
        // mark first and all of its ancestors
        int[] marks = new int[first.graph().nodeCount()];
        for (Node cur = first; cur != null; cur = context.parentOf(cur)) {
            marks[cur.index()] += 1;
        }
        for (Node cur = second; cur != null; cur = context.parentOf(cur)) {
            if (marks[cur.index()] > 0) {
                return cur;
            }
        }
        return null;
    }

    /**
     * A group is represented by its first direct child that is not a group, in child-list order. A
     * group whose children are all groups, or that has none, stands for itself. Returns -1 when
     * the chosen node has no data.
     */
    private int representativeLayer(Node adjacentNode, GraphContext context, EdgeInfoMap data) {
        Node target = adjacentNode;
        if (context != null && context.isGroup(adjacentNode)) {
            NodeList childList = context.childList(adjacentNode);
            for (NodeCursor nc = childList.nodes(); nc.ok(); nc.next()) {
                Node child = nc.node();
                if (!context.isGroup(child)) {
                    target = child;
                    break;
                }
            }
        }
        NodeData dat = data.dataOf(target);
        
        if (dat != null) {
            return dat.getLayerIndex();
        }
        return -1;
    }

    /**
     * Creates one separator node per gap between the layers recorded in the bounds data and chains
     * them with addSequence. Each node with a bounds entry is then tied to the separators around
     * its index range. Returns null when there is no bounds data, and applyCompaction then has no
     * separators to remove.
     */
    @SuppressWarnings("unchecked")
    private Node[] addLayerNodes(AbstractGraphLayouter graph, Callback firstNodeMap, Callback lastNodeMap,
            ConstraintBuilder builder) {
        GroupBoundsData bounds = GroupBoundsData.of(graph);
        if (bounds == null) {
            return null;
        }
        GraphContext context = new GraphContext(graph);

        // The node array is taken before the separators are created, so the loop over it never
        // visits them.
        Node[] groupNodes = graph.getNodeArray();
        int layers = bounds.getLayers().size();
        // Example: 4 layers give 3 separators, numbered 0 to 2. A range starting at 2 uses
        // separator 1 and a range ending at 2 uses separator 2; a range starting at 0 or ending at
        // 3 skips that side.
        Node[] layerNodes = new Node[layers - 1];
        for (int q = 0; q < layerNodes.length; ++q) {
            layerNodes[q] = graph.createNode();
            if (q > 0) {
                builder.addSequence(layerNodes[q - 1], layerNodes[q]);
            }
        }
        BoolMap boundsKeyHolder = graph.getDataProvider(GroupBoundsData.BOUNDS_KEY);
        for (int q = 0; q < groupNodes.length; ++q) {
            Node n = groupNodes[q];
            FlagValue o = (FlagValue) boundsKeyHolder.get(n);
            if (o == null) {
                continue;
            }
            IndexRange ranges = IndexRange.rangeOf(n, graph);
            if (ranges.getStart() > 0) {
                // A group takes part through its top boundary node before the range and through
                // its bottom boundary node after it.
                builder.maxDistance(context.isGroup(n) ? firstNodeMap.get(n) : n, layerNodes[ranges.getStart() - 1], 1);
            }
            if (ranges.getEnd() < layers - 1) {
                builder.minDistance(context.isGroup(n) ? lastNodeMap.get(n) : n, layerNodes[ranges.getEnd()], 1);
            }
        }
        context.dispose();
        return layerNodes;
    }

    /**
     * Turns the layer slots stored per original node into constraints. Slot payloads and the layer
     * map's keys are original node objects, so nodeMapMap first maps them back to nodes of this
     * graph. Layers are read through representativeLayer, so for a group the chosen child's layer
     * decides which slots apply. layerCount is the number of layers before solving.
     */
    private void applyEdgeConstraints(AbstractGraphLayouter graph, Callback firstNodeMap, Callback lastNodeMap,
            ConstraintBuilder builder, EdgeInfoMap data, int layerCount) {
        BoolMap layerKeyHolder = graph.getDataProvider(LayerKeys.LAYER_KEY);
        if (layerKeyHolder == null) {
            return;
        }
        BoolMap layerMap = (BoolMap) layerKeyHolder.get(graph);
        if (layerMap == null) {
            return;
        }
        BoolMap nodeMapOld = graph.getDataProvider(LayoutKeys.ORIGINAL_NODE_KEY);
        // A node without an original entry serves as its own key; when two nodes share an
        // original, the later one in graph order wins.
        Map<Object, Node> nodeMapMap = new HashMap<Object, Node>();
        if (nodeMapOld != null) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
                nodeMapMap.put(nodeMapOld.get(n) != null ? nodeMapOld.get(n) : n, n);
            }
        } else {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                Node n = nc.node();
                nodeMapMap.put(n, n);
            }
        }

        GraphContext context = new GraphContext(graph);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            ItemList nodeLayerItems = (ItemList) layerMap.get(nodeMapOld != null && nodeMapOld.get(node) != null ? nodeMapOld.get(node) : node);
            if (nodeLayerItems == null) {
                continue;
            }
            final int layerIndex = representativeLayer(node, context, data);

            // slot kinds: 0 same layer, -1 adjacent node below, 1 adjacent node above, 2 first layer, -2 last layer
            for (Cursor items = nodeLayerItems.cursor(); items.ok(); items.next()) {
                Object obj = items.current();
                if (!(obj instanceof LayoutSlot)) {
                    continue;
                }
                LayoutSlot slot = (LayoutSlot) obj;
                Node adjacentNode = (Node) nodeMapMap.get(slot.getPayload());
                byte kind = slot.getKind();
                // A same-layer slot only orders the pair when both are currently on the same
                // layer. A group takes part through its top boundary node, and the neighbour is
                // ordered before the node.
                if (kind == 0) {
                    final int adjacentIndex = representativeLayer(adjacentNode, context, data);
                    if (layerIndex != adjacentIndex) {
                        continue;
                    }
                    if (context.isGroup(node) && context.isGroup(adjacentNode)) {
                        Node firstNodeInGroup = (Node) firstNodeMap.get(node);
                        Node firstAdjNode = (Node) firstNodeMap.get(adjacentNode);
                        if (firstNodeInGroup == null || firstAdjNode == null) {
                            continue;
                        }
                        builder.addOrder(firstAdjNode, firstNodeInGroup);
                        continue;
                    }
                    if (context.isGroup(node)) {
                        Node firstNodeInGroup = (Node) firstNodeMap.get(node);
                        if (firstNodeInGroup == null) {
                            continue;
                        }
                        builder.addOrder(adjacentNode, firstNodeInGroup);
                        continue;
                    }
                    if (context.isGroup(adjacentNode)) {
                        Node firstAdjNode = (Node) firstNodeMap.get(adjacentNode);
                        if (firstAdjNode == null) {
                            continue;
                        }
                        builder.addOrder(firstAdjNode, node);
                        continue;
                    }
                    builder.addOrder(adjacentNode, node);
                }

                // A below slot is skipped when the neighbour is above the node. The allowed
                // distance is the smaller of the slot index and the current gap, weighted by the
                // slot depth. Example: node on layer 3, neighbour on layer 7 and slot index 2 give
                // min(2, 4) = 2. A node group uses its bottom boundary node and a neighbour group
                // its top one.
                if (kind == -1) {
                    int adjacentIndex = representativeLayer(adjacentNode, context, data);
                    if (adjacentIndex < layerIndex) {
                        continue;
                    }
                    adjacentIndex = Math.min(slot.getIndex(), adjacentIndex - layerIndex);
                    if (context.isGroup(node) && context.isGroup(adjacentNode)) {
                        Node lastNodeInGroup = (Node) lastNodeMap.get(node);
                        Node firstAdjNode = (Node) firstNodeMap.get(adjacentNode);
                        if (lastNodeInGroup == null || firstAdjNode == null) {
                            continue;
                        }
                        builder.maxDistanceWeighted(firstAdjNode, lastNodeInGroup, adjacentIndex, slot.getDepth());
                        continue;
                    }
                    if (context.isGroup(node)) {
                        Node lastNodeInGroup = (Node) lastNodeMap.get(node);
                        if (lastNodeInGroup == null) {
                            continue;
                        }
                        builder.maxDistanceWeighted(adjacentNode, lastNodeInGroup, adjacentIndex, slot.getDepth());
                        continue;
                    }
                    if (context.isGroup(adjacentNode)) {
                        Node firstAdjNode = (Node) firstNodeMap.get(adjacentNode);
                        if (firstAdjNode == null) {
                            continue;
                        }
                        builder.maxDistanceWeighted(firstAdjNode, node, adjacentIndex, slot.getDepth());
                        continue;
                    }
                    builder.maxDistanceWeighted(adjacentNode, node, adjacentIndex, slot.getDepth());
                }

                // An above slot mirrors the below case: it is skipped when the neighbour is below,
                // its distance is min(slot index, layerIndex - adjacentIndex), and it uses the
                // neighbour's bottom and the node's top boundary nodes. Example: node on layer 5,
                // neighbour on layer 4 and index 3 give min(3, 1) = 1.
                if (kind == 1) {
                    int adjacentIndex = representativeLayer(adjacentNode, context, data);
                    if (adjacentIndex > layerIndex) {
                        continue;
                    }
                    adjacentIndex = Math.min(slot.getIndex(), layerIndex - adjacentIndex);
                    if (context.isGroup(node) && context.isGroup(adjacentNode)) {
                        Node firstNodeInGroup = (Node) firstNodeMap.get(node);
                        Node lastAdjNode = (Node) lastNodeMap.get(adjacentNode);
                        if (firstNodeInGroup == null || lastAdjNode == null) {
                            continue;
                        }
                        builder.minDistanceWeighted(lastAdjNode, firstNodeInGroup, adjacentIndex, slot.getDepth());
                        continue;
                    }
                    if (context.isGroup(node)) {
                        Node firstNodeInGroup = (Node) firstNodeMap.get(node);
                        if (firstNodeInGroup == null) {
                            continue;
                        }
                        builder.minDistanceWeighted(adjacentNode, firstNodeInGroup, adjacentIndex, slot.getDepth());
                        continue;
                    }
                    if (context.isGroup(adjacentNode)) {
                        Node lastAdjNode = (Node) lastNodeMap.get(adjacentNode);
                        if (lastAdjNode == null) {
                            continue;
                        }
                        builder.minDistanceWeighted(lastAdjNode, node, adjacentIndex, slot.getDepth());
                        continue;
                    }
                    builder.minDistanceWeighted(adjacentNode, node, adjacentIndex, slot.getDepth());
                }

                // First-layer and last-layer slots apply only to top-level nodes already on layer
                // 0 or on the last layer. In both cases a group is pinned through its top boundary
                // node.
                if (kind == 2) {
                    if (layerIndex != 0 || context.parentOf(node) != null) {
                        continue;
                    }
                    if (context.isGroup(node)) {
                        Node firstNodeInGroup = (Node) firstNodeMap.get(node);
                        builder.pinLayer(firstNodeInGroup);
                        continue;
                    }
                    builder.pinLayer(node);
                }

                if (kind == -2 && layerIndex == layerCount - 1
                        && context.parentOf(node) == null) {
                    if (context.isGroup(node)) {
                        Node firstNodeInGroup = (Node) firstNodeMap.get(node);
                        builder.pinLayerEnd(firstNodeInGroup);
                    } else {
                        builder.pinLayerEnd(node);
                    }
                }
            }
        }
        context.dispose();
    }

    /**
     * For each edge between two non-group nodes that both have data, keeps source and target in
     * their current order: the earlier one stays at least one layer before the other, and nodes
     * sharing a layer are ordered. Edges inside a parent that keeps its layers, and edges between
     * two parents that both keep their layers, add nothing.
     */
    @SuppressWarnings("unchecked")
    protected void addEdgeSeparation(AbstractGraphLayouter graph, ConstraintBuilder builder,
            EdgeInfoMap data) {
        GraphContext context = new GraphContext(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            Node src = edge.source();
            Node tgt = edge.target();
            NodeData dsrc = data.dataOf(src);
            NodeData dtgt = data.dataOf(tgt);
            if (!(dsrc != null && dtgt != null && !context.isGroup(src) && !context.isGroup(tgt))) {
                continue;
            }
            final int slayer = dsrc.getLayerIndex();
            final int tlayer = dtgt.getLayerIndex();
            Node srcParent = context.parentOf(src);
            Node tgtParent = context.parentOf(tgt);
            Object srcMapped = nodeMap.get(src);
            Object tgtMapped = nodeMap.get(tgt);

            if (srcParent == tgtParent && !keepsLayer(srcParent, graph, context)) {
                // Within one parent, a downward edge gets a weight of 100 times the edge count;
                // for example, 50 edges give 5000. Upward and same-layer edges get no weight.
                if (slayer < tlayer) {
                    builder.minDistanceWeighted(srcMapped, tgtMapped, 1, 100 * graph.edgeCount());
                } else if (tlayer < slayer) {
                    builder.minDistance(tgtMapped, srcMapped, 1);
                } else {
                    builder.addOrder(srcMapped, tgtMapped);
                }
            }
            // Across different parents the constraint is added when at least one parent may change
            // layers, and it is never weighted.
            if (srcParent != tgtParent) {
                if (!keepsLayer(srcParent, graph, context)
                        || !keepsLayer(tgtParent, graph, context)) {
                    if (slayer < tlayer) {
                        builder.minDistance(srcMapped, tgtMapped, 1);
                    } else if (tlayer < slayer) {
                        builder.minDistance(tgtMapped, srcMapped, 1);
                    } else {
                        builder.addOrder(srcMapped, tgtMapped);
                    }
                }
            }
        }
        context.dispose();
    }

    /** Returns whether the node, one of its ancestors or, for a null node, the graph keeps its layers. */
    private boolean keepsLayer(Node n, Graph graph, GraphContext context) {
        // With no provider no node keeps its layers. Otherwise the check climbs through the
        // parents until it finds a set flag or reaches the graph-level value at the top.
        if (keepLayersKey == null) {
            return false;
        }
        if (n == null) {
            return keepLayersKey.getBool(graph);
        }
        return keepLayersKey.getBool(n) ||
                keepsLayer(context.parentOf(n), graph, context);
    }

    /**
     * Entry point of the group recursion, called with null for the top level. A parent that keeps
     * its layers, or the graph for null, goes to processLayerGroup. Any other parent goes to
     * processSubtree, which calls back here for each child group. For a non-null parent both paths
     * fill firstNodeMap, lastNodeMap and layerIndex.
     */
    @SuppressWarnings("unchecked")
    protected void processNode(AbstractGraphLayouter graph, ConstraintBuilder builder,
            EdgeInfoMap data, Node parentNode,
            Callback firstNodeMap, Callback lastNodeMap, NodeList allNodes, Callback layerIndex) {
        GraphContext context = new GraphContext(graph);

        if (keepsLayer(parentNode, graph, context)) {
            processLayerGroup(graph, builder, context, data, parentNode, firstNodeMap, lastNodeMap, allNodes, layerIndex);
        } else {
            processSubtree(context, parentNode, graph, builder, data, firstNodeMap, lastNodeMap, allNodes, layerIndex);
        }

        context.dispose();
    }

    private void processSubtree(GraphContext context, Node parentNode, AbstractGraphLayouter graph, ConstraintBuilder builder, EdgeInfoMap data, Callback firstNodeMap, Callback lastNodeMap, NodeList allNodes, Callback layerIndex) {
        // Child groups are handled first, so their entries in firstNodeMap, lastNodeMap and
        // layerIndex exist before this parent reads them.
        for (NodeCursor nc = context.childrenOf(parentNode).nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();

            if (!context.isGroup(node)) {
                continue;
            }
            /*
             * Process nested groups first
             */
            processNode(graph, builder, data, node, firstNodeMap, lastNodeMap, allNodes, layerIndex);
        }
        if (parentNode != null) {
            /*
             * Create minimal virtual nodes for the top/bottom of the groups
             */
            Node firstNode = graph.createNode();
            graph.setSize(firstNode, 0.0, 0.0);
            Node lastNode = graph.createNode();
            graph.setSize(lastNode, 0.0, 0.0);
            firstNodeMap.set(parentNode, firstNode);
            lastNodeMap.set(parentNode, lastNode);
            allNodes.add(firstNode);
            allNodes.add(lastNode);

            int minL = Integer.MAX_VALUE;
            int maxL = 0;
            // The top node gets a distance-0 constraint to each child's top and the bottom node
            // one to each child's bottom, while minL and maxL collect the span. Example: children
            // on layers 3 and 5 plus a child group spanning 2 to 4 give minL 2 and maxL 5. A
            // parent with no children keeps minL at Integer.MAX_VALUE and maxL at 0.
            for (NodeCursor nc = context.childrenOf(parentNode).nodes(); nc.ok(); nc.next()) {
                Node node = nc.node();
                if (context.isGroup(node)) {
                    Node first = (Node) firstNodeMap.get(node);
                    builder.minDistance(nodeMap.get(firstNode), nodeMap.get(first), 0);

                    Node last = (Node) lastNodeMap.get(node);
                    builder.maxDistance(nodeMap.get(lastNode), nodeMap.get(last), 0);

                    minL = Math.min(minL, layerIndex.getInt(first));
                    maxL = Math.max(maxL, layerIndex.getInt(last));
                } else {
                    builder.minDistance(nodeMap.get(firstNode), nodeMap.get(node), 0);
                    builder.maxDistance(nodeMap.get(lastNode), nodeMap.get(node), 0);

                    minL = Math.min(minL, data.dataOf(node).getLayerIndex());
                    maxL = Math.max(maxL, data.dataOf(node).getLayerIndex());
                }
            }
            /*
             * note: ensure that first node is before last node
             */
            builder.minDistanceWeighted(nodeMap.get(firstNode), nodeMap.get(lastNode), 0, 1000 * graph.edgeCount());
            // The span recorded here is what enclosing groups and compactLayerSpacing read as this
            // group's first and last layer.
            layerIndex.setInt(firstNode, minL);
            layerIndex.setInt(lastNode, maxL);
        }
    }

    /**
     * For a parent that keeps its layers, ties the non-group children on each layer together and
     * keeps the layers apart. The first child seen on a layer represents it, and every further
     * child on that layer is ordered after the representative. After sorting with
     * LayerIndexComparator, consecutive representatives get a distance of at least 1 with weight
     * 1000 times the edge count, capped below Integer.MAX_VALUE. Example: children on layers 1, 1
     * and 4 give one order constraint and one distance constraint.
     */
    @SuppressWarnings("unchecked")
    private void processLayerGroup(AbstractGraphLayouter graph, ConstraintBuilder builder,
            GraphContext context, EdgeInfoMap data, Node parentNode,
            Callback firstNodeMap, Callback lastNodeMap, NodeList allNodes, Callback layerIndex) {

        // Compute the minimum and maximum layer
        computeExtremes(graph, parentNode, context, data, firstNodeMap, lastNodeMap, layerIndex);

        NodeList childL = context.childList(parentNode);
        Map byLayer = new HashMap();
        for (NodeCursor nc = childL.nodes(); nc.ok(); nc.next()) {
            Node c = nc.node();
            if (context.isGroup(c)) {
                continue;
            }
            Integer i = new Integer(data.dataOf(c).getLayerIndex());
            Node curNode = (Node) byLayer.get(i);
            if (curNode != null) {
                builder.addOrder(nodeMap.get(curNode), nodeMap.get(c));
            } else {
                byLayer.put(i, c);
            }
        }
        if (byLayer.size() > 0) {
            Collection all = byLayer.values();
            Node[] nodes = (Node[]) all.toArray(new Node[all.size()]);
            IntCompare.sort(nodes, new LayerIndexComparator(this, data));

            for (int q = 1; q < nodes.length; ++q) {
                Node cur = nodes[q];
                builder.minDistanceWeighted(nodeMap.get(nodes[q - 1]), nodeMap.get(cur), 1,
                        Math.min(1000 * graph.edgeCount(), Integer.MAX_VALUE - 1));
            }
        }
    }

    /**
     * Recursively finds, among the children of parentNode and their nested groups, the node on the
     * lowest layer and the node on the highest. It stores them as the parent's top and bottom in
     * firstNodeMap and lastNodeMap, with their layers in layerIndex. Unlike processSubtree it
     * creates no boundary nodes, so a group that keeps its layers is represented by real
     * descendant nodes. Comparisons are strict, so on ties the first child in order wins. Nothing
     * is stored for a null parent.
     */
    @SuppressWarnings("unchecked")
    private void computeExtremes(AbstractGraphLayouter graph, Node parentNode,
            GraphContext context, EdgeInfoMap data, Callback firstNodeMap, Callback lastNodeMap, Callback layerIndex) {
        /*
         * Find min/max layer of all child nodes
         */
        Node minNode = null;
        Node maxNode = null;
        int minLayer = Integer.MAX_VALUE;
        int maxLayer = -1;
        for (NodeCursor nc = context.childrenOf(parentNode).nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            Node firstNode;
            Node lastNode;
            int firstLayer;
            int lastLayer;
            if (context.isGroup(node)) {
                // get group layer
                computeExtremes(graph, node, context, data, firstNodeMap, lastNodeMap, layerIndex);

                firstNode = (Node) firstNodeMap.get(node);
                lastNode = (Node) lastNodeMap.get(node);
                firstLayer = layerIndex.getInt(firstNode);
                lastLayer = layerIndex.getInt(lastNode);
            } else {
                firstLayer = lastLayer = data.dataOf(node).getLayerIndex();
                firstNode = node;
                lastNode = node;
            }
            if (lastLayer > maxLayer) {
                maxLayer = lastLayer;
                maxNode = lastNode;
            }
            if (firstLayer < minLayer) {
                minLayer = firstLayer;
                minNode = firstNode;
            }
        }
        if (parentNode != null) {
            firstNodeMap.set(parentNode, minNode);
            lastNodeMap.set(parentNode, maxNode);
            layerIndex.setInt(minNode, minLayer);
            layerIndex.setInt(maxNode, maxLayer);
        }
    }

}
