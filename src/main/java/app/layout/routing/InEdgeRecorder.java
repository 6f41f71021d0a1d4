package app.layout.routing;

import app.graph.DataMap;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders the in-edges of a node by the position each had before the LayerCompactor changed the graph.
 */
class InEdgeRecorder implements Comparator {
    private final DataMap positions;
    private final LayerCompactor outer;

    InEdgeRecorder(LayerCompactor outer, DataMap positions) {
        this.outer = outer;
        this.positions = positions;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(positions.getInt(a), positions.getInt(b));
    }
}
