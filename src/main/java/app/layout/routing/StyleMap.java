package app.layout.routing;

import app.graph.Edge;

/**
 * The routing style key of each edge, which EdgeRouter3 hands on to the pieces of grouped edges.
 */
interface StyleMap {
    Object get(Object edge);

    void assign(Edge edge, StyleKey key);
}
