package app.layout;

import app.geom.Point;

public interface IntersectionCalculator
{
    /**
     * The separate keys let an edge's source end and target end each use their own calculator.
     */
    Object sourceKey = "y.layout.IntersectionCalculator.SOURCE_INTERSECTION_CALCULATOR_DPKEY";
    Object targetKey = "y.layout.IntersectionCalculator.TARGET_INTERSECTION_CALCULATOR_DPKEY";

    Point calculateIntersection( NodeBox nodeBox, double lineInX, double lineInY, double lineOutX, double lineOutY );
}
