/*
 * Routing node whose kind is fixed at construction; it wraps a graph node under a parent layout
 * state and keeps an edge list that is created on first use.
 */
package app.layout.routing;

import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;

class EdgeNode extends NodeBase implements GraphBuilder {
    byte kind;
    private NodeList edges;
    EdgeNode(AnchorPoint anchorPoint, Node node, LayoutState parentLayoutState,
            byte nodeKind) {
        super(null, anchorPoint);
        this.kind = nodeKind;
        setNode(node);
        setLayoutState(parentLayoutState);
    }
    public byte getKind() {
        return kind;
    }
    public Node getHead() {
        return getNode();
    }
    public ClusterId getFirstEdge() {
        return edges != null ? edges.firstCell() : null;
    }
    /**
     * Creates the list on first use and returns the new cell, which setEdges later takes to remove
     * that edge.
     */
    public ClusterId edgesOf(Edge forNode) {
        if (edges == null) {
            edges = new NodeList();
        }
        return edges.addCell(forNode);
    }
    public void setEdges(ClusterId head) {
        // Requires an earlier edgesOf call. The list is dropped once it is empty, so edgeCount
        // returns 0 and getFirstEdge returns null.
        edges.removeCell(head);
        if (edges.isEmpty()) {
            edges = null;
        }
    }
    public int edgeCount() {
        return edges != null ? edges.size() : 0;
    }
}
