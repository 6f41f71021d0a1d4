package app.graph.layout;

/**
 * The way a node answers to the force on it, handed to the renderer.
 */
public interface NodeModel {
}
