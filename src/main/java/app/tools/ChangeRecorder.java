package app.tools;

import app.graph.DataProvider;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * Shows one part of a graph at a time: the parts are given by a key for each node, show(key)
 * hides every node of another key, restore brings all back.
 */
public class ChangeRecorder {
    private final AbstractGraphLayouter graph;
    private final DataProvider keys;
    private final app.util.ChangeRecorder hider;

    public ChangeRecorder(AbstractGraphLayouter graph, DataProvider keys) {
        this.graph = graph;
        this.keys = keys;
        this.hider = new app.util.ChangeRecorder(graph);
    }

    public void show(Object key) {
        restore();
        for (Node v : graph.getNodeArray()) {
            Object k = keys.get(v);
            if (k == null ? key != null : !k.equals(key)) {
                hider.hideNode(v);
            }
        }
    }

    public void restore() {
        hider.restoreAll();
    }
}
