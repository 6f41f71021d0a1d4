package app.algo;

import app.graph.Graph;
import app.graph.NodeCursor;

/**
 * Decides the order in which the nodes of a graph are placed.
 */
public interface PlacementStrategy {
    NodeCursor orderNodes(Graph graph);
}
