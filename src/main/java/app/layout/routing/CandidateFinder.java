package app.layout.routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.CostValue;
import java.util.Collection;

/**
 * The graph and the node a CandidateSelector picks port candidates at, and the turning of a
 * picked candidate into the constraint of the edge end.
 */
class CandidateFinder {
    private final AbstractGraphLayouter graph;
    private final Node node;

    CandidateFinder(AbstractGraphLayouter graph, Node node) {
        this.graph = graph;
        this.node = node;
    }

    static AbstractGraphLayouter graphOf(CandidateFinder finder) {
        return finder.graph;
    }

    /** The node whose layout the points of the candidates are relative to. */
    static Node layoutOf(CandidateFinder finder) {
        return finder.node;
    }

    /**
     * The constraint of the candidate, null for none. A candidate with a point also puts the end
     * (the target end when target is true) of the edge there.
     */
    static CostValue createCostValue(CandidateFinder finder, AbstractGraphLayouter layouter, Edge edge,
                                     Candidate candidate, boolean target) {
        if (candidate == null) {
            return null;
        }
        if (candidate.isFixed()) {
            Point offset = new Point(candidate.getXOffset((byte) 0), candidate.getYOffset((byte) 0));
            if (target) {
                layouter.setTargetOffset(edge, offset);
            } else {
                layouter.setSourceOffset(edge, offset);
            }
        }
        return candidate.toCostValue((byte) 0);
    }

    /** Whether the end takes the candidates of its node, in their order, having none of its own. */
    static boolean usesOrderedCandidates(Edge edge, boolean target, EdgeInfoMap edgeInfo) {
        PortContext data = edgeInfo.getEdgeData(edge);
        Collection own = target ? data.getTargetCandidates() : data.getSourceCandidates();
        return own == null || own.isEmpty();
    }
}
