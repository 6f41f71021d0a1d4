package app.layout.routing;

import app.layout.AbstractGraphLayouter;

/**
 * A layerer of the layered layout: fills the node table with the layers of the graph's nodes.
 */
public interface Layouter {
    void assignPositions(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos);
}
