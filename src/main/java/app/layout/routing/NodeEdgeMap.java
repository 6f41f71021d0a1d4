package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList2;
import java.util.HashMap;
import java.util.Map;

/**
 * The edge each helper node of a sweep stands for; the keys keep the order they were put in.
 */
class NodeEdgeMap {
    private final Map edges = new HashMap();
    private final NodeList2 keys = new NodeList2();

    void put(Node node, Edge edge) {
        if (edges.put(node, edge) == null) {
            keys.add(node);
        }
    }

    Edge get(Node node) {
        return (Edge) edges.get(node);
    }

    NodeList2 keys() {
        return keys;
    }
}
