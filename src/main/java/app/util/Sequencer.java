package app.util;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;

/**
 * Labels the nodes created in a graph: each node created after a push, and before the next push
 * or finish, gets the pushed value in the map.
 */
public class Sequencer {
    private final Graph graph;
    private final NodeMap map;
    private Object value;
    private int mark;

    public Sequencer(Graph graph, NodeMap map) {
        this.graph = graph;
        this.map = map;
        this.mark = graph.nodeCount();
    }

    public void push(Object value) {
        label();
        this.value = value;
    }

    public void finish() {
        label();
        value = null;
    }

    private void label() {
        Node[] nodes = graph.getNodeArray();
        if (value != null) {
            for (int i = mark; i < nodes.length; i++) {
                map.set(nodes[i], value);
            }
        }
        mark = nodes.length;
    }
}
