package app.layout.routing;

import app.graph.EdgeSink;

/**
 * The edges marked for a weighting of the edges (EdgeWeightMapper).
 */
class OptionItem {
    private final EdgeSink markedEdges;

    OptionItem(EdgeSink markedEdges) {
        this.markedEdges = markedEdges;
    }

    static EdgeSink getMarkedEdgeMap(OptionItem item) {
        return item.markedEdges;
    }
}
