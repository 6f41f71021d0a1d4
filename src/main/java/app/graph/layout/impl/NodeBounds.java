package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;

class NodeBounds implements app.geom.Bounded, Element {
    /** Node of this element */
    private final app.graph.Node node;

    /** Bounds of the node, enlarged by half the radius of the owner */
    private final app.geom.Rect bounds;

    /** Whether the node is selected; true if there is no selection */
    private final boolean selected;

    private final TimeoutLayout owner;

    NodeBounds(TimeoutLayout owner, app.graph.Node node, AbstractGraphLayouter graph) {
        super();
        this.owner = owner;
        this.node = node;
        // Half the owner's radius goes on each side, so nodes whose enlarged bounds just touch are
        // a full radius apart.
        this.bounds = expandRect(graph.getNodeBounds(node), TimeoutLayout.peekRadius(owner) * 0.5d);

        app.graph.BoolMap map = graph.getDataProvider(LayoutTool.SELECTED);
        // With no selection provider every node counts as selected.
        this.selected = (map == null || map.getBool(node));
    }

    public app.geom.Rect getBounds() {
        return this.bounds;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /** An unselected node stays where it is. */
    public boolean isFixed() {
        return !this.selected;
    }

    /**
     * Node of this element.
     */
    public app.graph.Node getNode() {
        return this.node;
    }

    /**
     * Grows rect by radius on all sides: a 10 by 4 rect at (0, 0) with radius 1 becomes 12 by 6 at
     * (-1, -1).
     */
    private app.geom.Rect expandRect(app.geom.Rect rect, double radius) {
        final app.geom.Point point = rect.getLocation();

        return new app.geom.Rect(
            point.getX() - radius, point.getY() - radius,
            rect.getWidth() + 2.0d * radius, rect.getHeight() + 2.0d * radius);
    }
}
