package app.layout.routing;

import app.layout.AbstractGraphLayouter;

/**
 * Joins the layers of a cluster into the layers that take the place of the cluster's layer.
 */
interface NodeBuffer {
    /** Adds the nodes of each layer of sub to the matching layer of merged, which grows as needed. */
    void mergeLayers(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, NodeTable sub, NodeTable merged);
}
