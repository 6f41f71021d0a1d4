package app.graph.layout;

/**
 * The way distances between nodes are measured, handed to the renderer.
 */
public interface Measurer {
}
