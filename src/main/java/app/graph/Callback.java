package app.graph;

/**
 * A map from the nodes of a graph to values, created by {@link Graph#createNodeMap()}.
 */
public interface Callback extends NodeDataMap, IndexMap {
    /** Stores the value for the node, like set. */
    default void accept(Object node, Object value) {
        set(node, value);
    }

    /** Stores the int for the node, like setInt. */
    default void visit(Object node, int value) {
        setInt(node, value);
    }
}
