package app.layout.routing;

import app.geom.Point;

/**
 * The settings the layered layout hands to the data of its real nodes: how the node lies on the
 * grid.
 */
class LayoutSettings {
    /**
     * The grid mode of the node's ports: 0 none, 1 the ports lie on grid lines.
     */
    /** The distance the node asks its edges to keep from it beyond the layout's: none. */
    double getMinDistance() {
        return 0;
    }

    byte getGridMode() {
        return 0;
    }

    /**
     * The offset of the node's grid reference point from its center, for the given grid type and
     * layer: the center itself.
     */
    Point getGridOffset(byte gridType, int layerIndex) {
        return Point.ZERO;
    }
}
