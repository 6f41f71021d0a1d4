package app.layout.routing;

import app.graph.Node;

/**
 * Where an edge meets a node along the layer (CoordinateIndex): the node, whether the edge leaves
 * (exiting) or enters there, the position, and the segment running from the anchor, if known.
 */
class AnchorRecord {
    final Node node;
    private final boolean exiting;
    private final double position;
    final Segment segment;

    AnchorRecord(Node node, boolean exiting, double position, Segment segment) {
        this.node = node;
        this.exiting = exiting;
        this.position = position;
        this.segment = segment;
    }

    boolean isExiting() {
        return exiting;
    }

    double getPosition() {
        return position;
    }
}
