package app.graph;

/**
 * Another name under which callers hold a {@link GraphView}.
 */
public interface GraphStructure extends GraphView {
}
