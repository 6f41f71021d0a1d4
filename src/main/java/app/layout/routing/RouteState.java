package app.layout.routing;

import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeList;

/**
 * The self-loops of one node that EdgeRouter routes, with the spacing specs of the node's sides:
 * on each side a start, a middle and an end spec, the end spec counting from the other corner.
 * So that no loop leaves or enters at a corner, the ports of each spec begin one step (10) from
 * their corner.
 */
class RouteState {
    private static final double CORNER_DISTANCE = 10;

    private final SegmentTable table;

    RouteState(SegmentTable table) {
        this.table = table;
        for (int side = 0; side < 4; side++) {
            startSpec(side).setMinimumLength(CORNER_DISTANCE);
            midSpec(side).setMinimumLength(CORNER_DISTANCE);
            endSpec(side).setMinimumLength(CORNER_DISTANCE);
        }
    }

    SpacingSpec startSpec(int side) {
        return table.getTopPort(side);
    }

    SpacingSpec midSpec(int side) {
        return table.getRightPort(side);
    }

    SpacingSpec endSpec(int side) {
        return table.getLeftPort(side);
    }

    /** The first cell of the edges, null for none. */
    ClusterId first() {
        return table.getEdgeList();
    }

    EdgeList edges() {
        EdgeList edges = table.getGraph();
        return edges != null ? edges : new EdgeList();
    }

    void add(Edge edge) {
        table.addNode(edge);
    }
}
