package app.layout.routing;

import app.graph.Edge;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;

/**
 * Makes the side a routed end took the port constraint of that end in the edge data.
 */
class PortSink implements Sink {
    private final EdgeRouter owner;
    private final AbstractGraphLayouter graph;
    private final EdgeInfoMap edgeInfos;

    PortSink(EdgeRouter owner, AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        this.owner = owner;
        this.graph = graph;
        this.edgeInfos = edgeInfos;
    }

    public void accept(Edge edge, boolean source, CostValue value) {
        PortContext data = edgeInfos.getEdgeData(edge);
        if (data instanceof OrientedEdgeInfo) {
            edgeInfos.setEdgeData(edge, ((OrientedEdgeInfo) data).createWithConstraint(source, value));
        }
    }
}
