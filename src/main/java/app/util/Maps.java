package app.util;

import app.graph.Callback;
import app.graph.EdgeObjectMap;
import app.graph.EdgeSink;
import app.graph.Graph;

/**
 * Maps not bound to a graph, for code that has no graph at hand.
 */
public class Maps {
    /** An edge map for any edges: the maps a graph makes hold values for any key. */
    public static EdgeSink createEdgeMap() {
        return new Graph().createEdgeMap();
    }

    public static EdgeObjectMap createEdgeObjectMap() {
        return createEdgeMap();
    }

    /** A node map for any nodes. */
    public static Callback createNodeMap() {
        return new Graph().createNodeMap();
    }
}
