package app.layout.routing;

import app.graph.DataMap;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders the nodes by the index each had before the LayerCompactor changed the graph.
 */
class NodeIndexListener implements Comparator {
    private final DataMap positions;
    private final LayerCompactor outer;

    NodeIndexListener(LayerCompactor outer, DataMap positions) {
        this.outer = outer;
        this.positions = positions;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(positions.getInt(a), positions.getInt(b));
    }
}
