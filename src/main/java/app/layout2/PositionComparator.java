/*
 * Orders edges by the stored positions of their targets, using a tolerance of 1000. When two
 * positions fall within that tolerance, it falls back to comparing the targets' node indices.
 */
package app.layout2;

import app.graph.Edge;
import app.graph.Node;
import app.util.ComparatorMarker;
import app.util.IntCompare;

import java.util.Comparator;

class PositionComparator implements Comparator, ComparatorMarker {
    private final NodeDataLayout layout;

    PositionComparator (NodeDataLayout layout) {
        this.layout = layout;
    }

    public int compare (Object arg0, Object arg1) {
        Node o_1 = ((Edge) arg0).target();
        Node o_2 = ((Edge) arg1).target();

        double y1 = NodeDataLayout.positionsOf(layout).getDouble(o_1),
                y2 = NodeDataLayout.positionsOf(layout).getDouble(o_2);

        // Example: positions 10 and 900 differ by less than 1000, so the indices decide; 10 and
        // 1500 return -1.
        if (y1 > y2 + 1000) {
            return 1;
        }
        if (y1 + 1000 < y2) {
            return -1;
        }
        return IntCompare.compare(layout.getNodeInfo(o_1).getIndex(), layout.getNodeInfo(o_2).getIndex());
    }
}
