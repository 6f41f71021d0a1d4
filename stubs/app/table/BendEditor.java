package app.table;

import app.geom.Point;

/**
 * Stand-in (graph view layer, not rebuilt): the view's bend editor, which snaps a dragged bend to
 * its grid when the bend lies within the tolerance of a grid point.
 */
public class BendEditor {
    final GraphView view;
    final double grid;
    private final double tolerance;

    public BendEditor(GraphView view, double grid, double tolerance) {
        this.view = view;
        this.grid = grid;
        this.tolerance = tolerance;
    }

    static double getTolerance(BendEditor be) {
        return be.tolerance;
    }

    /** The mouse position (x, y) moved by as much as the bend must move to reach its grid point. */
    static Point snapBendPoint(BendEditor be, double x, double y, double tolerance, double grid, Point bend) {
        double gx = Math.round(bend.x / grid) * grid;
        double gy = Math.round(bend.y / grid) * grid;
        if (Point.distance(bend.x, bend.y, gx, gy) > tolerance) {
            return new Point(x, y);
        }
        return new Point(x + gx - bend.x, y + gy - bend.y);
    }
}
