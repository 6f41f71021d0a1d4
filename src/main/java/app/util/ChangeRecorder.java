package app.util;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides nodes and edges of a graph and brings them back, the last hidden first.
 */
public class ChangeRecorder {
    private final Graph graph;
    private final List hidden = new ArrayList();

    public ChangeRecorder(Graph graph) {
        this.graph = graph;
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * Hides the node together with its edges.
     */
    public void hideNode(Node v) {
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
            hideEdge(ec.edge());
        }
        graph.hideNode(v);
        hidden.add(v);
    }

    public void add(Node v) {
        hideNode(v);
    }

    public void hideEdge(Edge e) {
        graph.hideEdge(e);
        hidden.add(e);
    }

    public void record(Edge e) {
        hideEdge(e);
    }

    /**
     * Brings back one hidden edge; its end nodes must be in the graph.
     */
    public void unhideEdge(Edge e) {
        if (hidden.remove(e)) {
            graph.unhideEdge(e);
        }
    }

    public void restoreAll() {
        for (int i = hidden.size() - 1; i >= 0; i--) {
            Object o = hidden.get(i);
            if (o instanceof Node) {
                graph.unhideNode((Node) o);
            } else {
                graph.unhideEdge((Edge) o);
            }
        }
        hidden.clear();
    }

    public void restore() {
        restoreAll();
    }

    public void unhideAll() {
        restoreAll();
    }

    public void apply() {
        restoreAll();
    }
}
