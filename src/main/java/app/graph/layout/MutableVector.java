package app.graph.layout;

/**
 * The vector a force or a handler writes its result into.
 */
public interface MutableVector extends MutableVector3 {
}
