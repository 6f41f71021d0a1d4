package app.layout;

import app.geom.Point;

public interface IntersectionCalculator
{
    /**
     * The separate keys let an edge's source end and target end each use their own calculator.
     */
    Object sourceKey = "y.layout.IntersectionCalculator.SOURCE_INTERSECTION_CALCULATOR_DPKEY";
    Object targetKey = "y.layout.IntersectionCalculator.TARGET_INTERSECTION_CALCULATOR_DPKEY";

    /**
     * Meets the line with the outline of the node's box, where the line enters the box (e.g. for a
     * graph file); null if the line misses the box.
     */
    IntersectionCalculator BOX = (box, x, y, dx, dy) -> {
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        double[] from = {x, y};
        double[] along = {dx, dy};
        double[] half = {box.getWidth() / 2, box.getHeight() / 2};
        for (int i = 0; i < 2; i++) {
            if (along[i] == 0) {
                if (Math.abs(from[i]) > half[i]) {
                    return null;
                }
            } else {
                double t1 = (-half[i] - from[i]) / along[i];
                double t2 = (half[i] - from[i]) / along[i];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
        }
        return enter > exit ? null : new Point(x + enter * dx, y + enter * dy);
    };

    Point calculateIntersection( NodeBox nodeBox, double lineInX, double lineInY, double lineOutX, double lineOutY );
}
