/*
 * Builds bare copies: every node and edge asked for becomes a new element of the target graph,
 * made with nothing read from the original, and the target is a fresh CachingLayoutGraph.
 */
package app.layout;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.util.LayerFactory;

import java.util.Map;

/**
 * Copies the elements of a {@link CachingLayoutGraph} into another one.
 */
class DefaultCache implements LayerFactory {
    public Node nodeOf(Graph graph, Node node) {
        // The given node is not read, so the new node has only the target graph's defaults.
        return graph.createNode();
    }

    public Edge edgePathOf(Graph graph, Node source, Node target, Edge edge) {
        // Connects the given source and target; the old edge is not read.
        return graph.createEdge(source, target);
    }

    public Graph createGraph() {
        return new CachingLayoutGraph();
    }

    /**
     * Both hooks are empty, so the node and edge maps go unused.
     */
    public void onGraphChanged(Graph newGraph, Graph oldGraph) {
    }

    public void onGraphCopied(Graph newGraph, Graph oldGraph, Map nodeMap, Map edgeMap) {
    }
}
