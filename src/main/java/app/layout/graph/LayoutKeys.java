package app.layout.graph;

/**
 * Keys of the data providers the force-directed layouts read.
 */
public class LayoutKeys {
    /** The key under which a layout engine may be looked up. */
    public static final Object KEY = "app.layout.graph.LayoutKeys.KEY";
    /** Marks the nodes a layout may move (getBool true); the others stay where they are. */
    public static final Object SELECTED_NODES_KEY = "app.layout.graph.LayoutKeys.SELECTED_NODES_KEY";
}
