package app.graph.layout.impl;

import app.graph.NodeCursor;
import app.graph.layout.GraphLayoutInfo;
import app.graph.layout.LayoutAction;
import app.graph.layout.LayoutNode;
import app.graph.layout.RunContext;
import app.layout.impl.engine.EllipseAction;

/**
 * The shape of an engine's result, held after every step of the run: the centers of the nodes
 * that move, when outside the circle or ellipse, are moved onto it, or the spread of the centers
 * is stretched to the aspect ratio. Nodes that stay (fixed, or of weight 1) are left where they are.
 */
class OutputShape implements LayoutAction {
    private double aspectRatio;
    private EllipseAction ellipse;

    void setAspectRatio(double ratio) {
        this.aspectRatio = ratio;
    }

    void setCircle(double centerX, double centerY, double radius) {
        this.ellipse = new EllipseAction(centerX, centerY, radius, radius);
    }

    void setEllipse(double x, double y, double width, double height) {
        this.ellipse = new EllipseAction(x + width / 2, y + height / 2, width / 2, height / 2);
    }

    public void apply(RunContext context, GraphLayoutInfo info) {
        if (ellipse != null) {
            ellipse.apply(context, info);
        }
        if (aspectRatio <= 0 || info.getNodeCount() < 2) {
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
            LayoutNode node = info.getLayoutNode(nc.node());
            minX = Math.min(minX, node.getCenterX());
            maxX = Math.max(maxX, node.getCenterX());
            minY = Math.min(minY, node.getCenterY());
            maxY = Math.max(maxY, node.getCenterY());
        }
        double w = maxX - minX;
        double h = maxY - minY;
        if (w == 0 || h == 0) {
            return;
        }
        // Only the shorter side is stretched: w 100, h 100 and ratio 2 give w 200.
        double scaleX = w / h < aspectRatio ? aspectRatio * h / w : 1;
        double scaleY = w / h < aspectRatio ? 1 : w / (aspectRatio * h);
        double cx = (minX + maxX) / 2;
        double cy = (minY + maxY) / 2;
        for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
            LayoutNode node = info.getLayoutNode(nc.node());
            if (node.isFixed() || node.getWeight() >= 1) {
                continue;
            }
            node.setX(cx + (node.getCenterX() - cx) * scaleX);
            node.setY(cy + (node.getCenterY() - cy) * scaleY);
        }
    }
}
