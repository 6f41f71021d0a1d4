package app.layout;

import app.geom.OrientedBox;

/**
 * A candidate box of an edge label; flipped candidates lie on the other side of the edge.
 */
public class EdgeLabelBox extends LayoutNode {
    private final boolean flipped;

    public EdgeLabelBox(OrientedBox box, Object parameter, EdgeLabelSpec owner, boolean flipped) {
        super(box, parameter, owner);
        this.flipped = flipped;
    }
}
