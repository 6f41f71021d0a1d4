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

    /**
     * Turns the path around for an edge whose direction is reversed: the bends in the other order,
     * the source and target offsets exchanged.
     */
    public static void reverse(EdgePath path) {
        java.util.List bends = new java.util.ArrayList();
        for (int i = path.bendCount() - 1; i >= 0; i--) {
            bends.add(path.getBend(i));
        }
        app.geom.Point source = path.getSourceOffset();
        path.clearBends();
        for (int i = 0; i < bends.size(); i++) {
            app.geom.Point p = (app.geom.Point) bends.get(i);
            path.addBend(p.getX(), p.getY());
        }
        path.setSourceOffset(path.getTargetOffset());
        path.setTargetOffset(source);
    }

    /** The full path of an edge: its absolute source point, bends and target point. */
    public static app.geom.ShapeInfo computeShape(EdgePath path, NodeBox source, NodeBox target) {
        java.util.List points = new java.util.ArrayList();
        points.add(new app.geom.Point(source.getX() + source.getWidth() * 0.5 + path.getSourcePoint().x,
                source.getY() + source.getHeight() * 0.5 + path.getSourcePoint().y));
        for (int i = 0; i < path.bendCount(); i++) {
            points.add(path.getBend(i));
        }
        points.add(new app.geom.Point(target.getX() + target.getWidth() * 0.5 + path.getTargetPoint().x,
                target.getY() + target.getHeight() * 0.5 + path.getTargetPoint().y));
        return new app.geom.ShapeInfo(points);
    }

    /** Whether a label box has a NaN or infinite value or a negative size. */
    public static boolean isInvalid(app.geom.OrientedBox box) {
        double[] values = {box.getX(), box.getY(), box.getWidth(), box.getHeight(), box.getUpX(), box.getUpY()};
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i]) || Double.isInfinite(values[i])) {
                return true;
            }
        }
        return box.getWidth() < 0 || box.getHeight() < 0;
    }

    /**
     * Turns a box that stands upside down (its up vector pointing down) by 180 degrees around its
     * center, so that it reads from left to right.
     */
    public static void normalizeAngle(app.geom.OrientedBox box) {
        if (box.getUpY() > 0 || (box.getUpY() == 0 && box.getUpX() > 0)) {
            app.geom.Point center = box.getCenter();
            box.setDirection(-box.getUpX(), -box.getUpY());
            box.setCenter(center);
        }
    }

    /** The box around the boxes of the cursor's nodes; an empty box at (0,0) without nodes. */
    public static java.awt.geom.Rectangle2D calcBounds(AbstractGraphLayouter graph, app.graph.NodeCursor nodes) {
        java.awt.geom.Rectangle2D box = null;
        for (; nodes.ok(); nodes.next()) {
            java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Double(graph.getNodeX(nodes.node()),
                    graph.getNodeY(nodes.node()), graph.getNodeWidth(nodes.node()), graph.getNodeHeight(nodes.node()));
            if (box == null) {
                box = r;
            } else {
                box.add(r);
            }
        }
        return box == null ? new java.awt.geom.Rectangle2D.Double() : box;
    }

    public static java.awt.geom.Rectangle2D compute(AbstractGraphLayouter graph, app.graph.NodeCursor nodes) {
        return calcBounds(graph, nodes);
    }

    /**
     * The box around the boxes of the cursor's nodes and, with bends, the bends of the cursor's
     * edges; an empty box at (0,0) when there is nothing.
     */
    public static java.awt.geom.Rectangle2D calculateBounds(AbstractGraphLayouter graph, app.graph.NodeCursor nodes,
            app.graph.EdgeCursor edges, boolean bends) {
        java.awt.geom.Rectangle2D box = nodes.ok() ? calcBounds(graph, nodes) : null;
        for (; bends && edges.ok(); edges.next()) {
            EdgePath path = graph.getEdgePath(edges.edge());
            for (int i = 0; i < path.bendCount(); i++) {
                app.geom.Point p = path.getBend(i);
                if (box == null) {
                    box = new java.awt.geom.Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
                } else {
                    box.add(p.getX(), p.getY());
                }
            }
        }
        return box == null ? new java.awt.geom.Rectangle2D.Double() : box;
    }

    /** Whether a segment of the edge's path, end points included, meets the box. */
    public static boolean touches(AbstractGraphLayouter graph, app.graph.Edge e, java.awt.geom.Rectangle2D box) {
        app.geom.Point prev = null;
        for (Object o : graph.getEdgeFullList(e)) {
            app.geom.Point p = (app.geom.Point) o;
            if (prev != null && box.intersectsLine(prev.getX(), prev.getY(), p.getX(), p.getY())) {
                return true;
            }
            prev = p;
        }
        return false;
    }

    /** Moves the cursor's nodes by (dx, dy). */
    public static void moveNodes(AbstractGraphLayouter graph, app.graph.NodeCursor nodes, double dx, double dy) {
        for (; nodes.ok(); nodes.next()) {
            graph.moveNode(nodes.node(), dx, dy);
        }
    }
}
