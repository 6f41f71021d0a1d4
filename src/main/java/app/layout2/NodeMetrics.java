package app.layout2;

import app.geom.NodeExtent;

/**
 * Mutable per-node record of a minimum corner, a size, a fixed extent, an index and a processed
 * flag; getIndex is its only method.
 */
final class NodeMetrics {

    double minX, minY;

    double width, height;

    NodeExtent fixed;

    int index;

    boolean processed;

    int getIndex() {
        return index;
    }
}
