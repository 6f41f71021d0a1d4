/*
 * Collects and hides each self-loop before the next stage runs, then restores the loops and writes
 * each one's path from its node's final center and size. Loops at one node are counted in list
 * order, so each later loop gets a wider square outside the earlier ones.
 */
package app.layout;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.util.ChangeRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The edge stage: hides the self-loops while the core runs and then routes each one as a small
 * loop around the top-right corner of its node.
 */
public class EdgeStage extends AbstractLayoutStage {
    /** Distance of a self-loop from its node. */
    static final double LOOP_DISTANCE = 10.0;

    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        ChangeRecorder hider = new ChangeRecorder(graph);
        List loops = new ArrayList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            if (ec.edge().isSelfLoop()) {
                loops.add(ec.edge());
                hider.hideEdge(ec.edge());
            }
        }
        // The core runs without the loops, so they play no part in node placement.
        delegateLayout(graph);
        // Restoring comes first so that the loop edges are back in the graph before their paths
        // are written.
        hider.restoreAll();
        Map perNode = new HashMap();
        for (int i = 0; i < loops.size(); i++) {
            Edge e = (Edge) loops.get(i);
            Node v = e.source();
            double w = graph.getNodeWidth(v) / 2.0;
            double h = graph.getNodeHeight(v) / 2.0;
            double cx = graph.getNodeCenterX(v);
            double cy = graph.getNodeCenterY(v);
            Integer n = (Integer) perNode.get(v);
            // The k-th loop at a node is 10*k away, so the second loop sits at 20, outside the
            // first at 10.
            int k = n == null ? 1 : n.intValue() + 1;
            perNode.put(v, Integer.valueOf(k));
            double d = LOOP_DISTANCE * k;
            EdgePath path = graph.getEdgePath(e);
            // Any bends the loop had are dropped.
            path.clearBends();
            // The loop leaves the middle of the right side, goes up past the top, and enters the
            // middle of the top. For a 30x30 node centered at (0, 0) with k = 1, the bends are
            // (25, 0), (25, -25) and (0, -25).
            path.setSourceOffset(new app.geom.Point(w, 0));
            path.addBend(cx + w + d, cy);
            path.addBend(cx + w + d, cy - h - d);
            path.addBend(cx, cy - h - d);
            path.setTargetOffset(new app.geom.Point(0, -h));
        }
    }
}
