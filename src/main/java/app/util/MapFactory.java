package app.util;

import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.NodeMap;

/**
 * Maps that belong to no graph: they hold values for any node or edge, by identity.
 */
public class MapFactory {
    public static NodeMap createNodeMap() {
        return new Graph().createNodeMap();
    }

    public static NodeMap createHashMap() {
        return createNodeMap();
    }

    /** Same as createEdgeMap. */
    public static EdgeSink createMap() {
        return createEdgeMap();
    }

    public static EdgeSink createEdgeMap() {
        // Maps of a graph are not tied to its elements, so an empty graph can make them.
        return new Graph().createEdgeMap();
    }
}
