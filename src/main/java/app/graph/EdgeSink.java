package app.graph;

/**
 * A map from the edges of a graph to values, created by {@link Graph#createEdgeMap()}.
 */
public interface EdgeSink extends EdgeObjectMap, IndexMap {
    default void attach(Object edge, Object value) {
        set(edge, value);
    }
}
