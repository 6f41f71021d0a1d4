package app.layout.routing;

import app.graph.Node;

/**
 * Gives the layout data of the nodes of the layered layout.
 */
interface StyleLookup {
    NodeData getNodeData(Node node);
}
