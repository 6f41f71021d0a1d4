package app.graph;

/**
 * Thrown when a layout cannot handle its input graph.
 */
public class LayoutException extends RuntimeException {
    public LayoutException(String message) {
        super(message);
    }
}
