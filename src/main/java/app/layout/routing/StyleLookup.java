package app.layout.routing;

import app.graph.Node;

/**
 * Gives the layout data of the nodes of the layered layout.
 */
interface StyleLookup {
    NodeData getNodeData(Node node);

    PortContext getEdgeData(app.graph.Edge edge);

    /** Same as getNodeData. */
    default NodeData styleOf(Node node) {
        return getNodeData(node);
    }

    /** The routing view of the data of the edge. */
    default SegmentStyle styleOf(app.graph.Edge edge) {
        return getEdgeData(edge);
    }
}
