package app.layout.routing;

import app.graph.DataMap;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders the out-edges of a node by the position each had before the LayerCompactor changed the graph.
 */
class OutEdgeRecorder implements Comparator {
    private final DataMap positions;
    private final LayerCompactor outer;

    OutEdgeRecorder(LayerCompactor outer, DataMap positions) {
        this.outer = outer;
        this.positions = positions;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(positions.getInt(a), positions.getInt(b));
    }
}
