package app.graph;

/**
 * Another name under which callers hold a map of the graph (see {@link DataMap}).
 */
public interface NodeDataMap extends DataMap {
}
