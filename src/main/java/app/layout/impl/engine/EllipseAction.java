package app.layout.impl.engine;

import app.graph.NodeCursor;
import app.graph.layout.GraphLayoutInfo;
import app.graph.layout.LayoutAction;
import app.graph.layout.LayoutNode;
import app.graph.layout.RunContext;

/**
 * Moves every center of a node that moves (not fixed, weight below 1) that lies outside an ellipse
 * onto it, toward the ellipse's center.
 */
public class EllipseAction implements LayoutAction {
    private final double centerX;
    private final double centerY;
    private final double radiusX;
    private final double radiusY;

    public EllipseAction(double centerX, double centerY, double radiusX, double radiusY) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    public void apply(RunContext context, GraphLayoutInfo info) {
        for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
            LayoutNode node = info.getLayoutNode(nc.node());
            if (node.isFixed() || node.getWeight() >= 1) {
                continue;
            }
            double dx = node.getCenterX() - centerX;
            double dy = node.getCenterY() - centerY;
            // (dx/rx)^2 + (dy/ry)^2 > 1 outside; dividing by its root puts the center on the rim.
            double q = Math.sqrt(dx * dx / (radiusX * radiusX) + dy * dy / (radiusY * radiusY));
            if (q > 1) {
                node.setX(centerX + dx / q);
                node.setY(centerY + dy / q);
            }
        }
    }
}
