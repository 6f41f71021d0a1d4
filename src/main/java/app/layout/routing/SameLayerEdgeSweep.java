package app.layout.routing;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import java.util.Comparator;

/**
 * The sweep of the edges within a layer, which the node data of their source keeps. Each gets a
 * helper node, below the layer (or above it when its source end is fixed); the edges at each node
 * are ordered by the sweep's comparators, and each edge end at a helper gets its side: east or
 * west when the other end is the next node in the layer, else the side toward the helper. The
 * sides then go to the edges themselves.
 */
class SameLayerEdgeSweep extends AbstractSweepPhase {
    public void applyPhase(AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info, LayoutOperations ops) {
        runPhase(layouter, table, info, ops);
    }

    protected void sweepNode(Node node, Comparator comparator1, Comparator comparator2,
                             AbstractGraphLayouter layouter, EdgeInfoMap info, LayoutOperations ops) {
        node.sortInEdges(comparator1);
        node.sortOutEdges(comparator2);
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node helper = e.opposite(node);
            if (info.get(helper) != null) {
                continue;
            }
            Edge other = helper.firstEdge() == e ? helper.lastEdge() : helper.firstEdge();
            int distance = info.get(other.opposite(helper)).getPosition() - info.get(node).getPosition();
            byte side = distance == 1 ? (byte) 4 : distance == -1 ? (byte) 8 : e.source() == helper ? (byte) 1 : (byte) 2;
            ops.setPort(e, e.source() == node, CostValue.of(side));
        }
    }
}
