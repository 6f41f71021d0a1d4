package app.layout.routing;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * The parts of the compacting distance measure of ConstraintEvaluator: whether two nodes take it,
 * and how far the edges at a node reach beside it.
 */
class OverlapUtils {
    /** The compact measure is used when it is enabled and both nodes have spacing data (real nodes). */
    static boolean canCompact(AbstractGraphLayouter graph, EdgeInfoMap infos, Node upper, Node lower, boolean enabled) {
        return enabled && hasSpacing(infos.getNodeData(upper)) && hasSpacing(infos.getNodeData(lower));
    }

    private static boolean hasSpacing(NodeData data) {
        return data instanceof GraphBuilder && ((GraphBuilder) data).getLayoutData() != null;
    }

    /**
     * The y offset from the node's center that the edges leaving upward (up true: the in-edges) or
     * downward (the out-edges) with their end left (left true) or right of the center reach beside
     * the node: the topmost (bottommost) such end. Without one nothing is in the way there:
     * Double.MAX_VALUE upward, -Double.MAX_VALUE downward.
     */
    static double extremeEdgeBound(Node v, AbstractGraphLayouter graph, boolean left, EdgeInfoMap infos, boolean up) {
        double bound = up ? Double.MAX_VALUE : -Double.MAX_VALUE;
        for (EdgeCursor ec = up ? v.inEdges() : v.outEdges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            app.geom.Point offset = up ? graph.getTargetOffset(e) : graph.getSourceOffset(e);
            if (left ? offset.getX() < 0 : offset.getX() > 0) {
                bound = up ? Math.min(bound, offset.getY()) : Math.max(bound, offset.getY());
            }
        }
        return bound;
    }
}
