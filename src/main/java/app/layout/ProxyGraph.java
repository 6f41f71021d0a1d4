package app.layout;

import app.graph.Edge;
import app.graph.Node;

/**
 * A graph whose nodes and edges stand for those of another graph.
 */
public interface ProxyGraph {
    /** The node the given node stands for. */
    Object getOriginalNode(Node node);

    /** The edge the given edge stands for. */
    Object getOriginalEdge(Edge edge);
}
