package app.layout.hierarchic;

import app.graph.Callback;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;

import java.util.TreeSet;

/**
 * Numbers the layers a layering uses without gaps.
 */
public class NodeCounter {
    /**
     * Writes for every node the rank of its layer among the layers in use, so that they count
     * 0, 1, ... from the top, and returns how many layers are in use.
     */
    public int count(AbstractGraphLayouter graph, Callback layers, Callback denseLayers) {
        TreeSet used = new TreeSet();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            used.add(Integer.valueOf(layers.getInt(nc.node())));
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            denseLayers.setInt(nc.node(), used.headSet(Integer.valueOf(layers.getInt(nc.node()))).size());
        }
        return used.size();
    }
}
