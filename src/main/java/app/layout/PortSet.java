package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;

/**
 * The ports of one node for {@link OrthogonalLayout}: the sides its edges may use (a mask of 1
 * north, 2 south, 4 east, 8 west; 0 leaves the sides open) and a candidate all its ends take, if
 * one is given.
 */
class PortSet {
    private final int sides;
    private final Candidate candidate;

    PortSet() {
        this(0, null);
    }

    PortSet(int sides, Candidate candidate) {
        this.sides = sides;
        this.candidate = candidate;
    }

    /**
     * The candidate of an edge end at the node of the set: a fixed-end constraint of the edge
     * comes first, then the edge's own candidate, then the set's candidate, then the side of the
     * set that faces the edge best. Null when none of these is given.
     */
    static Candidate resolve(PortSet set, Edge edge, boolean source, AbstractGraphLayouter graph, EdgeState state) {
        CostValue cost = (CostValue) valueOf(graph, source ? EdgeDataKeys.fixedSourceKey : EdgeDataKeys.fixedTargetKey, edge);
        if (cost != null) {
            return OrthogonalLayout.getPort(cost, graph, edge, source, state);
        }
        Candidate own = (Candidate) valueOf(graph, source ? Candidate.sourceKey : Candidate.targetKey, edge);
        if (own != null) {
            return own;
        }
        if (set.candidate != null || set.sides == 0) {
            return set.candidate;
        }
        return Candidate.of(CostValue.of((byte) facingSide(set.sides, edge, source, graph)));
    }

    private static Object valueOf(AbstractGraphLayouter graph, Object key, Edge edge) {
        BoolMap map = graph.getDataProvider(key);
        return map == null ? null : map.get(edge);
    }

    /**
     * The side of the mask that points most towards where the edge goes from the node: its first
     * bend, or else the center of its other end.
     */
    private static int facingSide(int sides, Edge edge, boolean source, AbstractGraphLayouter graph) {
        Node node = source ? edge.source() : edge.target();
        EdgePath path = graph.getEdgePath(edge);
        Point next;
        if (path.bendCount() > 0) {
            next = path.getBend(source ? 0 : path.bendCount() - 1);
        } else {
            next = graph.getNodeCenter(source ? edge.target() : edge.source());
        }
        double dx = (next.x - graph.getNodeCenterX(node)) / Math.max(graph.getNodeWidth(node), 1);
        double dy = (next.y - graph.getNodeCenterY(node)) / Math.max(graph.getNodeHeight(node), 1);
        double[] towards = {-dy, dy, dx, -dx};
        int best = 0;
        for (int i = 0; i < 4; i++) {
            if ((sides & (1 << i)) != 0 && (best == 0 || towards[i] > towards[Integer.numberOfTrailingZeros(best)])) {
                best = 1 << i;
            }
        }
        return best;
    }
}
