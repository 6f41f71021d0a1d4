package app.layout.routing;

import app.graph.Node;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders the nodes of a layer by the index of their swimlane.
 */
class LayerOrderComparator implements Comparator {
    private final int[] laneIndices;

    LayerOrderComparator(LayerAssigner owner, int[] laneIndices) {
        this.laneIndices = laneIndices;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(laneIndices[((Node) a).index()], laneIndices[((Node) b).index()]);
    }
}
