package app.graph;

/**
 * The node map type {@link Graph#createNodeMap()} hands out; another name for {@link Callback}.
 */
public interface NodeMap extends Callback {
}
