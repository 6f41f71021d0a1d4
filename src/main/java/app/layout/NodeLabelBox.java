package app.layout;

import app.geom.OrientedBox;

/**
 * A candidate box of a node label; outer candidates lie outside the node.
 */
public class NodeLabelBox extends LayoutNode {
    private final boolean outer;

    public NodeLabelBox(OrientedBox box, Object parameter, LabelModelProvider owner, boolean outer) {
        super(box, parameter, owner);
        this.outer = outer;
    }
}
