package app.layout;

import app.graph.EdgeCursor;

/**
 * Static helpers of layout geometry.
 */
public class BoundsCalculator {
    /**
     * Makes every edge a straight line between the node centers, for a layout that places the
     * nodes anew.
     */
    public static void prepare(AbstractGraphLayouter graph) {
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            EdgePath path = graph.getEdgePath(ec.edge());
            path.clearBends();
            path.setSourceOffset(null);
            path.setTargetOffset(null);
        }
    }
}
