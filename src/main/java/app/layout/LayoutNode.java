package app.layout;

import app.geom.OrientedBox;

/**
 * A candidate box of a label: the box, the model value that gives it and the label it is for.
 */
public class LayoutNode {
    private final OrientedBox box;
    private final Object parameter;
    private final LabelPlacement owner;

    protected LayoutNode(OrientedBox box, Object parameter, LabelPlacement owner) {
        this.box = box;
        this.parameter = parameter;
        this.owner = owner;
    }

    public OrientedBox getOrientedBox() {
        return box;
    }

    public Object getParameter() {
        return parameter;
    }

    public LabelPlacement getOwner() {
        return owner;
    }
}
