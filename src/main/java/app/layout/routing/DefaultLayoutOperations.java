/*
 * Builds and tears down the helper nodes and edges of the layout graph, and keeps the graph and
 * the shared EdgeInfoMap in step. Each created node gets a NodeData in the map, and is added to
 * its LayoutState when one is given. Each created edge gets a PortContext: a bare ChainItem when
 * there is no predecessor, otherwise a wrapper around the predecessor's context. Removal clears
 * the graph and the map together. Many public methods only forward to a few core ones (createNode,
 * createEdge, createSplitEdge, createEdgeDataAt, createConstrainedPortContext).
 */
package app.layout.routing;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import java.awt.geom.Rectangle2D;

/**
 * The LayoutOperations of the layered layout: creates the helper nodes and edges of the layout
 * graph together with their node data and port contexts, and removes them again. Helper nodes
 * have no size. The operations that no part of the layout uses throw
 * UnsupportedOperationException.
 */
class DefaultLayoutOperations implements LayoutOperations {
    private final AbstractGraphLayouter graph;
    private final EdgeInfoMap edgeInfos;

    DefaultLayoutOperations(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        this.graph = graph;
        this.edgeInfos = edgeInfos;
    }

    /** Creates a node without size with the given data, and adds it to the slot unless null. */
    private Node createNode(NodeBase data, LayoutState slot) {
        Node node = graph.createNode();
        // Helper nodes take up no room, so the layer spacing is set by the real nodes.
        graph.setNodeSizeXY(node, 0, 0);
        edgeInfos.setNodeData(node, data);
        // createEdgeNodeAt passes null here, so those bend nodes belong to no slot.
        if (slot != null) {
            slot.addNode(node);
        }
        return node;
    }

    /** Creates an edge whose port context keeps the group, reversed and marked state of prev. */
    private Edge createEdge(Node source, Node target, Edge prev) {
        Edge edge = graph.createEdge(source, target);
        // If prev is null or has no context, the edge gets a fresh ChainItem; otherwise the edge
        // wraps prev's context object instead of copying it.
        PortContext context = prev == null ? null : edgeInfos.getPortContext(prev);
        edgeInfos.setEdgeData(edge, context == null ? createPortContext(edge) : new ChainedItemWrapper(edge, context));
        return edge;
    }

    /**
     * A new exception is built for each call, all with the same message.
     */
    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not used by the layered layout");
    }

    public LayoutState getSlot(boolean entering, int kind) {
        throw unsupported();
    }

    public LayoutState getSlotOther(boolean entering, int kind) {
        throw unsupported();
    }

    public void setSlot(LayoutState slot, boolean entering) {
        throw unsupported();
    }

    public LayoutState findSlot(boolean entering, int kind) {
        throw unsupported();
    }

    public void placeSlot(LayoutState slot, boolean entering) {
        throw unsupported();
    }

    /** The edges at the node standing for the given edge: none. */
    public EdgeList getEdgeInfo(Edge edge) {
        // A new empty list is returned on each call, so the caller may change it.
        return new EdgeList();
    }

    public void removeEdge(Edge edge) {
        // The edge leaves both the graph and the map, so no stale PortContext stays behind.
        graph.removeEdge(edge);
        edgeInfos.removeEdge(edge);
    }

    public void removeVertex(Node vertex) {
        NodeData data = edgeInfos.getNodeData(vertex);
        // Only NodeBase data with a layout state is taken out of its slot, and this happens before
        // the node and its data are removed.
        if (data instanceof NodeBase && ((NodeBase) data).getLayoutState() != null) {
            ((NodeBase) data).getLayoutState().removeNode(vertex);
        }
        graph.removeNode(vertex);
        edgeInfos.removeNode(vertex);
    }

    public void unlinkVertex(Node vertex) {
        // Hiding keeps the node's data in the map, so linkVertex can restore the node as it was.
        graph.hideNode(vertex);
    }

    public void linkVertex(Node vertex) {
        graph.unhideNode(vertex);
    }

    public void releaseVertex(Node vertex) {
        removeVertex(vertex);
    }

    public Node createEdgeNode(Edge edge, boolean topmost) {
        return createEdgeNodeAt(edge, topmost, null);
    }

    public Node createEdgeNodeAt(Edge edge, boolean topmost, AnchorPoint loc) {
        // Kind 1 bend node with no vertex and no slot; it is placed in no layer here.
        EdgeNode data = new EdgeNode(loc, null, null, (byte) 1);
        data.setEdge(edge);
        return createNode(data, null);
    }

    public Edge getNodeEdge(Node node) {
        NodeData data = edgeInfos.getNodeData(node);
        return data == null ? null : data.getEdge();
    }

    public Edge getVertexEdge(Node vertex) {
        return getNodeEdge(vertex);
    }

    public Node createSlotNode(LayoutState slot, Node vertex, Edge edge) {
        return createSlotNodeAt(slot, vertex, edge, null);
    }

    public Node createSlotNodeAt(LayoutState slot, Node vertex, Edge edge, AnchorPoint loc) {
        // The vertex and slot go into the node data, and createNode also adds the node to the
        // slot.
        EdgeNode data = new EdgeNode(loc, vertex, slot, (byte) 1);
        data.setEdge(edge);
        return createNode(data, slot);
    }

    /** A helper node (kind 7) in the layer standing for the given object, e.g. an edge group. */
    public Node createObjectNode(LayoutState slot, Object edge) {
        return createNode(new ValueNode(null, edge, null), slot);
    }

    public Node createEdgeSlotNode(LayoutState slot, Edge edge) {
        return createEdgeSlotNodeAt(slot, edge, null);
    }

    /** A bend node (kind 1) of the long edge in the given layer. */
    public Node createEdgeSlotNodeAt(LayoutState slot, Edge edge, AnchorPoint loc) {
        return createSlotNodeAt(slot, null, edge, loc);
    }

    public Node createAnchoredSlotNode(LayoutState slot, Edge edge, AnchorPoint loc) {
        return createEdgeSlotNodeAt(slot, edge, loc);
    }

    public Node createAreaNode(LayoutState slot, Rectangle2D.Double box, Edge[] result) {
        throw unsupported();
    }

    public Edge createEdge(Node source, Node target, Edge prev, boolean anchored, boolean ends) {
        // createEdge and createSecondaryEdge do the same thing; linkEdge and attachEdge forward to
        // them.
        return createSplitEdge(source, target, prev, anchored, ends);
    }

    public Edge createSecondaryEdge(Node source, Node target, Edge prev, boolean anchored, boolean ends) {
        return createSplitEdge(source, target, prev, anchored, ends);
    }

    public Edge linkEdge(Node source, Node target, Edge prev, boolean anchored, boolean ends) {
        return createEdge(source, target, prev, anchored, ends);
    }

    public Edge attachEdge(Node source, Node target, Edge prev, boolean anchored, boolean ends) {
        return createSecondaryEdge(source, target, prev, anchored, ends);
    }

    public Edge connect(Node source, Node target, Edge prev) {
        // connect and connectSecondary do not copy prev's end offsets, unlike createSplitEdge.
        return createEdge(source, target, prev);
    }

    public Edge connectSecondary(Node source, Node target, Edge prev) {
        return createEdge(source, target, prev);
    }

    public Edge createDirectEdge(Node source, Node target) {
        // With no predecessor, the edge always starts with a bare ChainItem.
        return createEdge(source, target, null);
    }

    /**
     * A segment of the split edge prev. The segment that leaves prev's source (anchored) takes over
     * its source end, the one that reaches prev's target (ends) its target end.
     */
    public Edge createSplitEdge(Node source, Node target, Edge prev, boolean anchored, boolean ends) {
        Edge edge = createEdge(source, target, prev);
        if (anchored) {
            // When anchored or ends is set, prev must be given, because its path is read here.
            graph.getEdgePath(edge).setSourceOffset(graph.getEdgePath(prev).getSourceOffset());
        }
        if (ends) {
            graph.getEdgePath(edge).setTargetOffset(graph.getEdgePath(prev).getTargetOffset());
        }
        return edge;
    }

    public Edge createSlotEdge(LayoutState slot, Edge edge, Node vertex) {
        throw unsupported();
    }

    public Edge copyEdge(Edge edge) {
        // The copy has the same ends and wraps the original's context, but it does not take the
        // original's offsets.
        return createEdge(edge.source(), edge.target(), edge);
    }

    public Node createPortNode(LayoutState slot, Edge edge) {
        throw unsupported();
    }

    public NodeData getNodeData(Node node) {
        return edgeInfos.getNodeData(node);
    }

    public NodeData createPathData(Node vertex, Node adjacent, Edge edge) {
        throw unsupported();
    }

    public NodeData createEdgeData(Node vertex, Edge edge) {
        return createEdgeDataAt(vertex, edge, null);
    }

    public NodeData createEdgeDataAt(Node vertex, Edge edge, AnchorPoint loc) {
        EdgeNode data = new EdgeNode(loc, null, null, (byte) 1);
        data.setEdge(edge);
        // Replaces any data the existing vertex had, and does not add the vertex to a slot.
        edgeInfos.setNodeData(vertex, data);
        return data;
    }

    public NodeData createAnchoredEdgeData(Node vertex, Edge edge, AnchorPoint loc) {
        return createEdgeDataAt(vertex, edge, loc);
    }

    /** Makes the vertex a helper node (kind 7) standing for the given object. */
    public NodeData createObjectData(Node vertex, Object predecessor, boolean outgoing) {
        ValueNode data = new ValueNode(vertex, predecessor, null);
        edgeInfos.setNodeData(vertex, data);
        return data;
    }

    public Node createTypedNode(Node target, LayoutState slot, byte kind) {
        return createNode(new EdgeNode(null, target, slot, kind), slot);
    }

    public Node createNode() {
        // Unlike the other creators, this gives a plain node with no data in the map, so
        // getNodeData returns null for it.
        return graph.createNode();
    }

    public PortContext getPortContext(Edge edge) {
        return edgeInfos.getPortContext(edge);
    }

    public PortContext getPortContextOther(Edge edge) {
        throw unsupported();
    }

    /** A port context without constraints or candidates. */
    public PortContext createPortContext(Edge edge) {
        // The group is null, so GapMapper gives such an edge the router's vertical gap.
        PortContext context = new ChainItem(edge, null, null, null, null, null);
        edgeInfos.setEdgeData(edge, context);
        return context;
    }

    public void resetPortContext(Edge edge) {
        // Drops any constraints, marks and group ids the edge had.
        createPortContext(edge);
    }

    /** Replaces the edge's port context by one with the cost at the source (outgoing) or target. */
    public PortContext createConstrainedPortContext(Edge edge, boolean outgoing, CostValue cost) {
        PortContext context = edgeInfos.getPortContext(edge);
        if (!(context instanceof OrientedEdgeInfo)) {
            // If the current context is missing or is not an OrientedEdgeInfo, a bare ChainItem is
            // stored first, so the constraint is applied to an empty item.
            context = createPortContext(edge);
        }
        // For example, with outgoing true and cost c on a non-reversed item, the new item has
        // source c and keeps its target constraint.
        PortContext constrained = ((OrientedEdgeInfo) context).createWithConstraint(outgoing, cost);
        edgeInfos.setEdgeData(edge, constrained);
        return constrained;
    }

    public void setPort(Edge edge, boolean source, CostValue side) {
        // Each call stores a new context object, so anyone holding the old reference still sees
        // the old constraints.
        createConstrainedPortContext(edge, source, side);
    }

    public void setConstraint(Edge edge, boolean source, CostValue side) {
        setPort(edge, source, side);
    }

    public PortContext createGroupPortContext(Edge edge, Object glueA, Object glueB) {
        throw unsupported();
    }

    public Node createLabelNode(Node from, Object edge, LayoutState slot, Edge to) {
        throw unsupported();
    }

    public Node createSecondaryLabelNode(Node from, Object edge, LayoutState slot, Edge to) {
        throw unsupported();
    }

    public PortContext copyPortContext(Edge edge, PortContext conn, boolean outgoing) {
        // Wraps the given conn instead of the edge's current context, and stores the wrapper as
        // the edge's context.
        PortContext context = new ChainedItemWrapper(edge, conn);
        edgeInfos.setEdgeData(edge, context);
        return context;
    }
}
