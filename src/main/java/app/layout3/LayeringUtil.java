package app.layout3;

import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeList;
import app.layout.AbstractGraphLayouter;

/**
 * Helpers of the layerers.
 */
class LayeringUtil {
    /**
     * Removes the edges whose two ends got the same rank from the graph and returns them; the
     * caller reinserts them once the layers are built.
     */
    static EdgeList collectEdges(AbstractGraphLayouter graph, Callback ranks) {
        EdgeList removed = new EdgeList();
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            if (ranks.getInt(edges[i].source()) == ranks.getInt(edges[i].target())) {
                graph.removeEdge(edges[i]);
                removed.add(edges[i]);
            }
        }
        return removed;
    }
}
