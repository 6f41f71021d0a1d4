package app.graph;

/**
 * A {@link NodeList} of nodes.
 */
public class NodeList2 extends NodeList {
    public NodeList2() {
    }

    public NodeList2(Node v) {
        add(v);
    }

    /** A list of the nodes from the cursor's position to its end. */
    public NodeList2(NodeCursor c) {
        super(c);
    }

    public void addAll(NodeCursor c) {
        for (; c.ok(); c.next()) {
            add(c.node());
        }
    }

    public ClusterId insertAt(Node v, ListCell cell) {
        return insertBefore(v, cell);
    }

    public NodeCursor cursor() {
        return nodes();
    }

    public NodeCursor nodeCursor() {
        return nodes();
    }

    public NodeCursor getCursor() {
        return nodes();
    }

    public Node first() {
        return (Node) super.first();
    }

    public Node firstNode() {
        return first();
    }

    public Node getNode() {
        return first();
    }

    public Node lastNode() {
        return (Node) last();
    }

    /** Removes and returns the first node. */
    public Node popNode() {
        return (Node) pop();
    }

    public Node removeCell(ListCell cell) {
        return (Node) super.removeCell(cell);
    }

    public Node get(int i) {
        return (Node) super.get(i);
    }
}
