package app.layout.routing;

import app.geom.Point;
import app.graph.Edge;

/**
 * A point on the path of an edge, equal to every other one of the same edge at the same place:
 * EdgeRouter3 marks the junctions of grouped edges with it.
 */
final class Picture {
    private final Edge edge;
    private final Point point;

    Picture(Edge edge, Point point, LayoutMarker marker) {
        this.edge = edge;
        this.point = point;
    }

    public boolean equals(Object o) {
        return o instanceof Picture && ((Picture) o).edge == edge && ((Picture) o).point.equals(point);
    }

    public int hashCode() {
        return 31 * System.identityHashCode(edge) + point.hashCode();
    }
}
