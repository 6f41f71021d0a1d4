package app.table;

import app.geom.Point;

/**
 * Stand-in (graph view layer, not rebuilt): a bend being dragged; the offset of a drag is where the
 * bend then lies.
 */
public class BendInfo {
    private final Point bend;

    public BendInfo(Point bend) {
        this.bend = bend;
    }

    Point computeOffset(double dx, double dy) {
        return new Point(bend.x + dx, bend.y + dy);
    }
}
