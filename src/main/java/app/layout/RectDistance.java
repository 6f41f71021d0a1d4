package app.layout;

import app.geom.Rect;

/**
 * Distances between rectangles.
 */
class RectDistance {
    /** The shortest distance between the two rectangles, 0 when they overlap. */
    static double distance(Rect a, Rect b) {
        double dx = Math.max(0, Math.max(a.getX() - (b.getX() + b.getWidth()), b.getX() - (a.getX() + a.getWidth())));
        double dy = Math.max(0, Math.max(a.getY() - (b.getY() + b.getHeight()), b.getY() - (a.getY() + a.getHeight())));
        return Math.hypot(dx, dy);
    }
}
