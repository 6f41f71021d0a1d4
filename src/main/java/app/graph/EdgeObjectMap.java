package app.graph;

/**
 * Another name under which callers hold a map of the graph (see {@link DataMap}).
 */
public interface EdgeObjectMap extends DataMap {
}
