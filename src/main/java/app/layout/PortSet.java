package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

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
     * comes first, then the best of the edge's own candidates (preferring the sides of the set),
     * then the set's candidate, then the side of the set that faces the edge best. Null when none
     * of these is given.
     */
    static Candidate resolve(PortSet set, Edge edge, boolean source, AbstractGraphLayouter graph, EdgeState state) {
        CostValue cost = (CostValue) valueOf(graph, source ? EdgeDataKeys.fixedSourceKey : EdgeDataKeys.fixedTargetKey, edge);
        if (cost != null) {
            return OrthogonalLayout.getPort(cost, graph, edge, source, state);
        }
        Collection own = (Collection) valueOf(graph, source ? Candidate.sourceKey : Candidate.targetKey, edge);
        if (own != null && !own.isEmpty()) {
            return best(own, set.sides, facing(edge, source, graph));
        }
        if (set.candidate != null || set.sides == 0) {
            return set.candidate;
        }
        return best(Collections.singleton(Candidate.create(set.sides)), 0, facing(edge, source, graph));
    }

    /**
     * Of the candidates on a side of the mask (of all candidates when none is, or for mask 0), the
     * one that faces the edge best, the first on ties; a candidate with several sides becomes one
     * on its best side unless it is fixed.
     */
    private static Candidate best(Collection candidates, int sides, double[] towards) {
        boolean anyAllowed = false;
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            anyAllowed |= ((Candidate) it.next()).hasSide(sides);
        }
        Candidate best = null;
        int bestSide = 0;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            Candidate c = (Candidate) it.next();
            for (int i = 0; i < 4; i++) {
                boolean allowed = !anyAllowed || (sides & (1 << i)) != 0;
                if (allowed && c.hasSide(1 << i) && towards[i] > bestScore) {
                    best = c;
                    bestSide = 1 << i;
                    bestScore = towards[i];
                }
            }
            if (best == null && !anyAllowed) {
                best = c;
            }
        }
        if (best == null || best.isFixed() || bestSide == 0) {
            return best;
        }
        return Candidate.create(bestSide, best.isStrong());
    }

    private static Object valueOf(AbstractGraphLayouter graph, Object key, Edge edge) {
        BoolMap map = graph.getDataProvider(key);
        return map == null ? null : map.get(edge);
    }

    /**
     * How far each side (north, south, east, west) points towards where the edge goes from the
     * node: its first bend, or else the center of its other end.
     */
    private static double[] facing(Edge edge, boolean source, AbstractGraphLayouter graph) {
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
        return new double[] {-dy, dy, dx, -dx};
    }
}
