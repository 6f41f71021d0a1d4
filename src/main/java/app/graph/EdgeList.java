package app.graph;

/**
 * A {@link NodeList} of edges.
 */
public class EdgeList extends NodeList {
    public EdgeList() {
    }

    /** A list of the edges from the cursor's position to its end. */
    public EdgeList(EdgeCursor c) {
        super(c);
    }

    /** A list of the edges from the cursor's position to its end whose map value is true. */
    public EdgeList(EdgeCursor c, BoolMap filter) {
        for (; c.ok(); c.next()) {
            if (filter.getBool(c.edge())) {
                add(c.edge());
            }
        }
    }

    public void addAll(EdgeCursor c) {
        for (; c.ok(); c.next()) {
            add(c.edge());
        }
    }

    public void append(EdgeList list) {
        addAll(list);
    }

    public EdgeCursor edges() {
        return new ItemCursor.Edges(this);
    }

    public EdgeCursor cursor() {
        return edges();
    }

    public EdgeCursor edgeCursor() {
        return edges();
    }

    public Edge firstEdge() {
        return (Edge) first();
    }

    /** Removes and returns the first edge. */
    public Edge popEdge() {
        return (Edge) pop();
    }

    public void remove(ListCell cell) {
        removeCell(cell);
    }

    public Edge get(int i) {
        return (Edge) super.get(i);
    }
}
