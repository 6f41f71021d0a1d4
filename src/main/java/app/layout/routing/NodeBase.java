package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Spacing;

/**
 * Common part of the node data kinds: the settings, the partition cell, the layer the node is in
 * and its position there, and the node or edge it stands for.
 */
abstract class NodeBase implements NodeData {
    final LayoutSettings settings;
    AnchorPoint anchor;
    private LayoutState layoutState;
    private int position;
    private Node node;
    private Edge edge;
    private app.graph.NodeList edges;
    private app.geom.Bounds[] borders;

    NodeBase(LayoutSettings settings, AnchorPoint anchor) {
        this.settings = settings;
        this.anchor = anchor;
    }

    public int getLayer() {
        return layoutState == null ? -1 : layoutState.getIndex();
    }

    public int getPosition() {
        return position;
    }

    public LayoutState getLayoutState() {
        return layoutState;
    }

    void setLayoutState(LayoutState layoutState) {
        this.layoutState = layoutState;
    }

    /** The node now lies in the given layer (LayerSlot.addNode). */
    public void addItem(LayoutState state) {
        setLayoutState(state);
    }

    /** The node now takes the given position in its layer. */
    public void removeItemAt(int index) {
        this.position = index;
    }

    public void addVertex(Node node) {
        setNode(node);
    }

    /** Adds the edge to the edges of the node and returns its cell. */
    public app.graph.ClusterId edgesOf(Edge forNode) {
        if (edges == null) {
            edges = new app.graph.NodeList();
        }
        return edges.addCell(forNode);
    }

    /** Removes the cell edgesOf returned. */
    public void setEdges(app.graph.ClusterId head) {
        edges.removeCell(head);
        if (edges.isEmpty()) {
            edges = null;
        }
    }

    public void addLabel(AnchorPoint point) {
        this.anchor = point;
    }

    public Node getNode() {
        return node;
    }

    void setNode(Node node) {
        this.node = node;
    }

    public Edge getEdge() {
        return edge;
    }

    void setEdge(Edge edge) {
        this.edge = edge;
    }

    /**
     * The border of the side (0 top, 1 right, 2 bottom, 3 left), made from the box the first time
     * and kept, so that what is added to it stays.
     */
    public app.geom.Bounds boundsAt(int side, app.layout.NodeBox box) {
        if (borders == null) {
            double x = box.getX();
            double y = box.getY();
            borders = new app.geom.Bounds[] {
                new app.geom.Bounds(x, x + box.getWidth(), y, true),
                new app.geom.Bounds(y, y + box.getHeight(), x + box.getWidth(), false),
                new app.geom.Bounds(x, x + box.getWidth(), y + box.getHeight(), false),
                new app.geom.Bounds(y, y + box.getHeight(), x, true)};
        }
        return borders[side];
    }

    /**
     * The border kept so far at the side counted from the right (0 right, 1 bottom, 2 left,
     * 3 top), as ConstraintEvaluator reads them: the side boundsAt counts from the top turned on
     * by one.
     */
    public app.geom.Bounds getBorder(int side) {
        return borders == null ? null : borders[(side + 1) % 4];
    }

    public AnchorPoint getAnchor() {
        return anchor;
    }

    public LayoutSettings getPortInfo() {
        return settings;
    }

    /** The lane of the node: its anchor, when the user gave it. */
    public BaseNode getBaseNode() {
        return anchor instanceof BaseNode ? (BaseNode) anchor : null;
    }

    /** Only real nodes have spacing data. */
    public Spacing getLayoutData() {
        return null;
    }
}
