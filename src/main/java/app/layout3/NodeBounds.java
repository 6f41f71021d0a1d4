/*
 * Pairs a rectangle with a list of nodes in two public fields that callers set directly.
 */
package app.layout3;

import java.awt.geom.Rectangle2D;
import java.util.List;

final class NodeBounds {
    public Rectangle2D bounds;

    public List nodes;

    NodeBounds() {
    }
}
