package app.layout.routing;

import app.graph.Edge;
import app.layout.CostValue;

/**
 * Receives a value for one end (the source when source is true) of an edge.
 */
interface Sink {
    void accept(Edge edge, boolean source, CostValue value);
}
