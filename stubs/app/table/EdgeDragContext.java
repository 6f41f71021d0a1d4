package app.table;

import app.geom.Point;

/**
 * Stand-in (graph view layer, not rebuilt): the state of an edge drag, here its position.
 */
public class EdgeDragContext {
    private final Point position;

    public EdgeDragContext(Point position) {
        this.position = position;
    }

    public Point getPosition() {
        return position;
    }
}
