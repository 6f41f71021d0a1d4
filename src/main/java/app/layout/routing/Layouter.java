package app.layout.routing;

import app.layout.AbstractGraphLayouter;

/**
 * A layerer of the layered layout: fills the node table with the layers of the graph's nodes.
 */
public interface Layouter {
    /** A layerer gives this or layout. */
    default void assignPositions(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos) {
        layout(graph, layers, edgeInfos);
    }

    /** Same as assignPositions. */
    default void layout(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos) {
        assignPositions(graph, layers, edgeInfos);
    }
}
