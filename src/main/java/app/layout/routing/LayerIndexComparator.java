/*
 * Compares two nodes by the layer that the EdgeInfoMap's node data gives them, for sorting nodes
 * by layer.
 */
package app.layout.routing;

import app.graph.Node;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders nodes by their layer.
 */
class LayerIndexComparator implements Comparator {
    private final EdgeInfoMap data;
    private final LayerCompactor outer;

    LayerIndexComparator(LayerCompactor outer, EdgeInfoMap data) {
        this.outer = outer;
        this.data = data;
    }

    public int compare(Object a, Object b) {
        // Both arguments must be Nodes with node data in data; nodes of one layer compare equal.
        return IntCompare.compare(data.getNodeData((Node) a).getLayer(), data.getNodeData((Node) b).getLayer());
    }
}
