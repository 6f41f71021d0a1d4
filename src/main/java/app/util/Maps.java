package app.util;

import app.graph.Callback;
import app.graph.EdgeObjectMap;
import app.graph.EdgeSink;

/**
 * Maps not bound to a graph, for code that has no graph at hand.
 */
public class Maps {
    /** An edge map for any edges: the maps a graph makes hold values for any key. */
    public static EdgeSink createEdgeMap() {
        return MapFactory.createEdgeMap();
    }

    public static EdgeObjectMap createEdgeObjectMap() {
        return createEdgeMap();
    }

    /** A node map of doubles kept in the array, at the index of each node. */
    public static Callback createIndexMap(final double[] values) {
        return new Callback() {
            public Object get(Object node) {
                return Double.valueOf(getDouble(node));
            }

            public int getInt(Object node) {
                return (int) getDouble(node);
            }

            public double getDouble(Object node) {
                return values[((app.graph.Node) node).index()];
            }

            public boolean getBool(Object node) {
                return getDouble(node) != 0;
            }

            public void set(Object node, Object value) {
                setDouble(node, ((Number) value).doubleValue());
            }

            public void setInt(Object node, int value) {
                setDouble(node, value);
            }

            public void setDouble(Object node, double value) {
                values[((app.graph.Node) node).index()] = value;
            }

            public void setBool(Object node, boolean value) {
                setDouble(node, value ? 1 : 0);
            }
        };
    }

    /** A node map for any nodes. */
    public static Callback createNodeMap() {
        return MapFactory.createNodeMap();
    }
}
