package app.layout.transform;

import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import java.awt.geom.Rectangle2D;

/**
 * Moves whole layouts.
 */
public class GraphTransformer {
    /**
     * Moves and, if it is larger, shrinks the layout of the graph's nodes so that their boxes lie
     * in the rectangle, centered in it. Node sizes stay.
     */
    public static void placeInRectangle(AbstractGraphLayouter graph, double x, double y, double w, double h) {
        if (graph.nodeCount() == 0) {
            return;
        }
        Rectangle2D box = BoundsCalculator.calcBounds(graph, graph.nodes());
        // The centers may spread over the rectangle less the largest node size.
        double maxW = 0;
        double maxH = 0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            maxW = Math.max(maxW, graph.getNodeWidth(nc.node()));
            maxH = Math.max(maxH, graph.getNodeHeight(nc.node()));
        }
        double spreadW = box.getWidth() - maxW;
        double spreadH = box.getHeight() - maxH;
        double scale = 1;
        if (spreadW > 0 && box.getWidth() > w) {
            scale = Math.min(scale, Math.max(0, w - maxW) / spreadW);
        }
        if (spreadH > 0 && box.getHeight() > h) {
            scale = Math.min(scale, Math.max(0, h - maxH) / spreadH);
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            double cx = x + w / 2 + (graph.getNodeCenterX(nc.node()) - box.getCenterX()) * scale;
            double cy = y + h / 2 + (graph.getNodeCenterY(nc.node()) - box.getCenterY()) * scale;
            graph.setNodeCenterXY(nc.node(), cx, cy);
        }
    }
}
