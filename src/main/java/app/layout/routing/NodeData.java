package app.layout.routing;

import app.graph.ClusterId;
import app.graph.Edge;

/**
 * Layout data of a node of the layered layout: its kind (0 a real node, 1 a bend node of a long
 * edge), its layer and position there, the edge it stands for and its partition cell.
 */
public interface NodeData {
    byte getKind();

    /** Same as getKind. */
    default byte getType() {
        return getKind();
    }

    /** The index of the node's layer, or -1 before the node is in a layer. */
    int getLayer();

    /** Same as getLayer. */
    default int getLayerIndex() {
        return getLayer();
    }

    /** The position of the node in its layer. */
    int getPosition();

    /** Same as getPosition. */
    default int getRank() {
        return getPosition();
    }

    /** The edge a bend node stands for, or null. */
    Edge getEdge();

    AnchorPoint getAnchor();

    /** The kind of the node's outline: 0 a box whose borders the routing grows. */
    default byte getShapeKind() {
        return 0;
    }

    /** The border of the side (0 top, 1 right, 2 bottom, 3 left) of the node in the box; null for none kept. */
    default app.geom.Bounds boundsAt(int side, app.layout.NodeBox box) {
        return null;
    }

    /** The border kept so far at the side counted from the right (0 right, 1 bottom, 2 left, 3 top), null before it is made. */
    default app.geom.Bounds getBorder(int side) {
        return null;
    }

    /** Same as getAnchor. */
    default AnchorPoint anchor() {
        return getAnchor();
    }

    /** Same as getLayer. */
    default int layerIndex() {
        return getLayer();
    }

    /** The settings of a real node, or null. */
    LayoutSettings getPortInfo();

    /** Same as getPortInfo. */
    default LayoutSettings getSettings() {
        return getPortInfo();
    }

    /** The number of edges the node data keeps (the edges within the node's layer). */
    default int getEdgeCount() {
        return 0;
    }

    /** The first cell of the edges the node data keeps, or null. */
    default ClusterId getEdgeCursor() {
        return null;
    }

    /** Same as getEdgeCount. */
    default int getExtraEdgeCount() {
        return getEdgeCount();
    }

    /** Same as getEdgeCursor. */
    default ClusterId firstExtraCell() {
        return getEdgeCursor();
    }

    /** The swimlane of the node, or null. */
    BaseNode getBaseNode();
}
