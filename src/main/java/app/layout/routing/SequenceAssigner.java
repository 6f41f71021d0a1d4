/*
 * Gives end constraints to edges that point back to an earlier layer of the node table.
 * assignSegments first records the table layer of every node, then tests each edge with
 * isBackwardEdge. For each end that hasBound reports as unbound, computeBound derives a constraint
 * and hands it to ops.setConstraint. The constraint is built from the end's existing any-side
 * constraint or from its single direction-255 candidate. A fixed candidate also moves the end
 * point of the edge to the candidate's offsets.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.CostValue;
import java.util.Collection;

class SequenceAssigner {
    // Gives every edge that points back to an earlier group a constraint on each end that has none yet.
    static void assignSegments(AbstractGraphLayouter layouter, NodeTable groups, EdgeInfoMap edgeInfos, LayoutOperations ops, byte kind, int index) {
        boolean debug = LayoutContext.DEBUG;
        app.graph.Callback nodeToGroup = app.util.MapFactory.createNodeMap();
        for (int i2 = 0; i2 < groups.size(); i2++) {
            app.graph.NodeCursor cursor = groups.getLayer(i2).getNodes().nodes();
            while (cursor.ok()) {
                nodeToGroup.setInt(cursor.node(), i2);
                cursor.next();
            }
        }
        app.graph.EdgeCursor edges = layouter.edges();
        while (edges.ok()) {
            app.graph.Edge edge = edges.edge();
            if (isBackwardEdge(edge, nodeToGroup, edgeInfos)) {
                PortContext itemInfo = edgeInfos.getEdgeData(edge);
                if (!hasBound(itemInfo, true)) {
                    ops.setConstraint(edge, true, computeBound(itemInfo, true, layouter, edge, kind, index));
                }
                if (!hasBound(itemInfo, false)) {
                    ops.setConstraint(edge, false, computeBound(itemInfo, false, layouter, edge, kind, index));
                }
            }
            edges.next();
            if (debug) {
                return;
            }
        }
    }

    private static CostValue computeBound(PortContext portContext, boolean isSource, AbstractGraphLayouter layouter, app.graph.Edge edge, byte kind, int index) {
        // The terminal value is 2 for the source end and 1 for the target end.
        int terminal = isSource ? 2 : 1;
        CostValue cost = isSource ? portContext.getSourceConstraint() : portContext.getTargetConstraint();
        if (cost != null) {
            // Only an any-side constraint reaches this point, because hasBound treats every other
            // one as bound. It keeps its strength but takes the terminal as its side; a weak
            // any-side source constraint becomes create(2, false).
            return CostValue.create((byte) terminal, cost.isStrong());
        }
        Candidate candidate = findSingleCandidate(portContext, isSource);
        // The candidate's fixed state decides both whether the end point is pinned to its offsets
        // for kind and index and whether the new constraint is strong.
        if (candidate != null) {
            if (candidate.isFixed()) {
                double x = candidate.getXOffset(kind, index);
                double y = candidate.getYOffset(kind, index);
                if (isSource) {
                    layouter.setSourcePoint(edge, new app.geom.Point(x, y));
                } else {
                    layouter.setTargetPoint(edge, new app.geom.Point(x, y));
                }
            }
            return CostValue.create((byte) terminal, candidate.isFixed());
        }
        // An end with neither a constraint nor a usable candidate gets a plain terminal
        // constraint.
        return CostValue.create((byte) terminal);
    }

    private static Candidate findSingleCandidate(PortContext portContext, boolean isSource) {
        Collection candidates = isSource ? portContext.getSourceCandidates() : portContext.getTargetCandidates();
        // Only the first candidate is inspected, and it counts only with direction 255. An empty
        // or null collection yields null.
        Candidate candidate = (candidates == null || candidates.isEmpty()) ? null : (Candidate) candidates.iterator().next();
        if (candidate == null || candidate.getDirection() != 255) {
            return null;
        }
        return candidate;
    }

    private static boolean hasBound(PortContext portContext, boolean isSource) {
        CostValue cost = isSource ? portContext.getSourceConstraint() : portContext.getTargetConstraint();
        if (cost != null) {
            // An any-side constraint leaves the end unbound, so computeBound replaces it.
            return !cost.isAnySide();
        }
        Collection candidates = isSource ? portContext.getSourceCandidates() : portContext.getTargetCandidates();
        if (candidates != null && !candidates.isEmpty()) {
            // An end with several candidates, or with one candidate whose direction is not 255, is
            // bound. A single direction-255 candidate leaves it unbound.
            return candidates.size() != 1 || ((Candidate) candidates.iterator().next()).getDirection() != 255;
        }
        return false;
    }

    private static boolean isBackwardEdge(app.graph.Edge edge, app.graph.Callback nodeToGroup, EdgeInfoMap edgeInfos) {
        // An edge inside one layer is never backward, and an edge with a type-17 node at either
        // end is excluded.
        return nodeToGroup.getInt(edge.source()) > nodeToGroup.getInt(edge.target()) && edgeInfos.getNodeData(edge.source()).getType() != 17 && edgeInfos.getNodeData(edge.target()).getType() != 17;
    }
}
