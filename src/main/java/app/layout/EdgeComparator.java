package app.layout;

import app.geom.Point;
import app.geom.Rect;
import app.graph.EdgeSink;

import java.util.Comparator;

/**
 * Orders the edges at a node clockwise, starting at the left, by the angle of the point where each
 * leaves the node's bounds (edges without such a point last); ties go to the fallback, if any.
 */
class EdgeComparator implements Comparator {
    private final double cx;
    private final double cy;
    private final EdgeSink ports;
    private final Comparator fallback;

    EdgeComparator(Rect bounds, EdgeSink ports, Comparator fallback) {
        this.cx = bounds.getX() + bounds.getWidth() * 0.5;
        this.cy = bounds.getY() + bounds.getHeight() * 0.5;
        this.ports = ports;
        this.fallback = fallback;
    }

    public int compare(Object a, Object b) {
        int c = Double.compare(angle((Point) ports.get(a)), angle((Point) ports.get(b)));
        return c != 0 || fallback == null ? c : fallback.compare(a, b);
    }

    private double angle(Point p) {
        return p == null ? Double.POSITIVE_INFINITY : Math.atan2(p.y - cy, p.x - cx);
    }
}
