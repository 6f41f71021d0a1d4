package app.util;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

import java.util.Map;

/**
 * Creates the copies of nodes and edges when a graph is copied.
 */
public interface GraphCopyFactory {
    Node nodeOf(Graph graph, Node node);

    Edge edgePathOf(Graph graph, Node source, Node target, Edge edge);

    Graph createGraph();

    void onGraphChanged(Graph newGraph, Graph oldGraph);

    void onGraphCopied(Graph newGraph, Graph oldGraph, Map nodeMap, Map edgeMap);
}
