package app.util;

import app.graph.EdgeSink;

/**
 * Another name of {@link MapFactory#createEdgeMap()}.
 */
public class SinkFactory {
    public static EdgeSink create() {
        return MapFactory.createEdgeMap();
    }
}
