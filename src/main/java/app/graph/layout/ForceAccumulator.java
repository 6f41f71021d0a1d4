package app.graph.layout;

/**
 * The vector a force source writes the force on one node into.
 */
public interface ForceAccumulator extends MutableVector3 {
}
