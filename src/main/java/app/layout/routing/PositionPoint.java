package app.layout.routing;

import app.geom.Point;

/**
 * The point of an edge end together with the position (index in its layer) of the node at that
 * end, as NodeSideAccessor gives it.
 */
class PositionPoint extends Point {
    final int index;

    PositionPoint(Point point, int index) {
        super(point.x, point.y);
        this.index = index;
    }
}
