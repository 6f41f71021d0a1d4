/*
 * Declares the graph-editing operations the routing code uses. They act on layers given as
 * LayoutState slots, on helper nodes and edges, on per-node NodeData and on per-edge PortContext.
 * They cover lookups, the creation of nodes and edges for edges, slots, labels, ports and areas,
 * and removal, unlinking and release of vertices. Several creation methods come in pairs where the
 * At variant adds an AnchorPoint argument. The three default methods only forward to abstract
 * ones, so an implementation of createObjectNode, createSplitEdge and connect also fixes what
 * createLayerEdge, createSegment and createBend return.
 */
package app.layout.routing;

import java.awt.geom.Rectangle2D;

public interface LayoutOperations
{
    public LayoutState getSlot(boolean entering, int kind);

    public LayoutState getSlotOther(boolean entering, int kind);

    public void setSlot(LayoutState slot, boolean entering);

    public LayoutState findSlot(boolean entering, int kind);

    public void placeSlot(LayoutState slot, boolean entering);

    public app.graph.EdgeList getEdgeInfo(app.graph.Edge edge);

    public void removeEdge(app.graph.Edge edge);

    public void removeVertex(app.graph.Node vertex);

    public void unlinkVertex(app.graph.Node vertex);

    public app.graph.Node createEdgeNode(app.graph.Edge edge, boolean topmost);

    /**
     * Takes the same arguments as createEdgeNode plus an AnchorPoint.
     */
    public app.graph.Node createEdgeNodeAt(app.graph.Edge edge, boolean topmost, AnchorPoint loc);

    public app.graph.Edge getNodeEdge(app.graph.Node node);

    public app.graph.Node createSlotNode(LayoutState slot, app.graph.Node vertex, app.graph.Edge edge);

    public app.graph.Node createSlotNodeAt(LayoutState slot, app.graph.Node vertex, app.graph.Edge edge, AnchorPoint loc);

    public void releaseVertex(app.graph.Node vertex);

    public app.graph.Node createObjectNode(LayoutState slot, Object edge);

    /** Same as createObjectNode: the helper node of an edge group in the layer. */
    public default app.graph.Node createLayerEdge(LayoutState slot, Object key) {
        // Passes slot and key through unchanged and does no other work.
        return createObjectNode(slot, key);
    }

    /** Same as createSplitEdge: a piece of the edge prev. */
    public default app.graph.Edge createSegment(app.graph.Node source, app.graph.Node target, app.graph.Edge prev, boolean anchored, boolean ends) {
        // Forwards all five arguments in the same order, so any change to createSplitEdge changes
        // this method too.
        return createSplitEdge(source, target, prev, anchored, ends);
    }

    /** Same as connect: an edge between two helper nodes, with the data of prev. */
    public default app.graph.Edge createBend(app.graph.Node source, app.graph.Node target, app.graph.Edge prev) {
        // Forwards source, target and prev unchanged to connect.
        return connect(source, target, prev);
    }

    public app.graph.Node createEdgeSlotNode(LayoutState slot, app.graph.Edge edge);

    public app.graph.Node createEdgeSlotNodeAt(LayoutState slot, app.graph.Edge edge, AnchorPoint loc);

    /**
     * The box is a double-precision java.awt rectangle; result is an edge array supplied by the
     * caller.
     */
    public app.graph.Node createAreaNode(LayoutState slot, Rectangle2D.Double box, app.graph.Edge[] result);

    public void linkVertex(app.graph.Node vertex);

    /**
     * createEdge, createSecondaryEdge and createSplitEdge share one parameter list: source,
     * target, the edge prev, and the anchored and ends flags.
     */
    public app.graph.Edge createEdge(app.graph.Node source, app.graph.Node target, app.graph.Edge prev, boolean anchored, boolean ends);

    public app.graph.Edge createSecondaryEdge(app.graph.Node source, app.graph.Node target, app.graph.Edge prev, boolean anchored, boolean ends);

    /** Same as createEdge. */
    public app.graph.Edge linkEdge(app.graph.Node source, app.graph.Node target, app.graph.Edge prev, boolean anchored, boolean ends);

    /** Same as createSecondaryEdge. */
    public app.graph.Edge attachEdge(app.graph.Node source, app.graph.Node target, app.graph.Edge prev, boolean anchored, boolean ends);

    public app.graph.Edge connect(app.graph.Node source, app.graph.Node target, app.graph.Edge prev);

    public app.graph.Edge connectSecondary(app.graph.Node source, app.graph.Node target, app.graph.Edge prev);

    public app.graph.Edge createSlotEdge(LayoutState slot, app.graph.Edge edge, app.graph.Node vertex);

    public app.graph.Edge copyEdge(app.graph.Edge edge);

    public app.graph.Node createPortNode(LayoutState slot, app.graph.Edge edge);

    public app.graph.Edge getVertexEdge(app.graph.Node vertex);

    public NodeData getNodeData(app.graph.Node edge);

    public NodeData createPathData(app.graph.Node vertex, app.graph.Node adjacent, app.graph.Edge edge);

    public NodeData createEdgeData(app.graph.Node vertex, app.graph.Edge edge);

    public NodeData createEdgeDataAt(app.graph.Node vertex, app.graph.Edge edge, AnchorPoint loc);

    /**
     * predecessor is typed as Object, like the key of createObjectNode.
     */
    public NodeData createObjectData(app.graph.Node vertex, Object predecessor, boolean outgoing);

    public app.graph.Node createTypedNode(app.graph.Node target, LayoutState slot, byte kind);

    public app.graph.Node createNode();

    public PortContext getPortContext(app.graph.Edge edge);

    public PortContext getPortContextOther(app.graph.Edge edge);

    public PortContext createPortContext(app.graph.Edge edge);

    public void resetPortContext(app.graph.Edge edge);

    public PortContext createConstrainedPortContext(app.graph.Edge edge, boolean outgoing, app.layout.CostValue cost);

    /** Gives the source (true) or target end of the edge the port constraint; see createConstrainedPortContext. */
    public void setPort(app.graph.Edge edge, boolean source, app.layout.CostValue side);

    /** Same as setPort. */
    public void setConstraint(app.graph.Edge edge, boolean source, app.layout.CostValue side);

    public PortContext createGroupPortContext(app.graph.Edge edge, Object glueA, Object glueB);

    public app.graph.Edge createDirectEdge(app.graph.Node source, app.graph.Node target);

    public app.graph.Node createLabelNode(app.graph.Node from, Object edge, LayoutState slot, app.graph.Edge to);

    public app.graph.Node createSecondaryLabelNode(app.graph.Node from, Object edge, LayoutState slot, app.graph.Edge to);

    public app.graph.Node createAnchoredSlotNode(LayoutState slot, app.graph.Edge edge, AnchorPoint loc);

    public NodeData createAnchoredEdgeData(app.graph.Node vertex, app.graph.Edge edge, AnchorPoint loc);

    public app.graph.Edge createSplitEdge(app.graph.Node source, app.graph.Node target, app.graph.Edge prev, boolean anchored, boolean ends);

    public PortContext copyPortContext(app.graph.Edge edge, PortContext conn, boolean outgoing);
}
