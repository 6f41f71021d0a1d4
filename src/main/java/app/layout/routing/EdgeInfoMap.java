package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout data of the layered layout: a NodeData per node (real nodes and the helper nodes of
 * the layout) and a PortContext per edge.
 */
public class EdgeInfoMap implements StyleLookup {
    private final Map nodeData = new HashMap();
    private final Map edgeData = new HashMap();

    public NodeData getNodeData(Node node) {
        return (NodeData) nodeData.get(node);
    }

    /** Same as getNodeData. */
    public NodeData lookup(Node node) {
        return getNodeData(node);
    }

    /** Same as getNodeData. */
    public NodeData dataOf(Node node) {
        return getNodeData(node);
    }

    /** Same as getNodeData. */
    public NodeData get(Node node) {
        return getNodeData(node);
    }

    /** Same as getEdgeData. */
    public PortContext get(Edge edge) {
        return getEdgeData(edge);
    }

    /** Same as getNodeData. */
    public NodeData nodeDataOf(Node node) {
        return getNodeData(node);
    }

    /** Same as getEdgeData. */
    public PortContext portContextOf(Edge edge) {
        return getEdgeData(edge);
    }

    /** Same as getNodeData. */
    public NodeData infoOf(Node node) {
        return getNodeData(node);
    }

    /** Same as getEdgeData. */
    public PortContext infoOf(Edge edge) {
        return getEdgeData(edge);
    }

    public void setNodeData(Node node, NodeData data) {
        nodeData.put(node, data);
    }

    public PortContext getEdgeData(Edge edge) {
        return (PortContext) edgeData.get(edge);
    }

    /** Same as getEdgeData. */
    public PortContext getPortContext(Edge edge) {
        return getEdgeData(edge);
    }

    public void setEdgeData(Edge edge, PortContext data) {
        edgeData.put(edge, data);
    }

    void removeNode(Node node) {
        nodeData.remove(node);
    }

    void removeEdge(Edge edge) {
        edgeData.remove(edge);
    }
}
