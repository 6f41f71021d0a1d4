package app.layout.transform;

import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;

/**
 * Scales the distances of the node centers, about the center of the layout or, without rescale,
 * about the origin. Node sizes stay.
 */
public class ScaleAdjuster {
    private double scale = 1;
    private boolean rescale = true;

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setRescale(boolean rescale) {
        this.rescale = rescale;
    }

    public void apply(AbstractGraphLayouter graph) {
        double cx = 0;
        double cy = 0;
        if (rescale && graph.nodeCount() > 0) {
            java.awt.geom.Rectangle2D box = app.layout.BoundsCalculator.calcBounds(graph, graph.nodes());
            cx = box.getCenterX();
            cy = box.getCenterY();
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            graph.setNodeCenterXY(nc.node(), cx + (graph.getNodeCenterX(nc.node()) - cx) * scale,
                    cy + (graph.getNodeCenterY(nc.node()) - cy) * scale);
        }
    }
}
