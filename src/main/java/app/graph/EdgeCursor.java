/*
 * Cursor over edges, giving each element typed as Edge.
 */
package app.graph;

public interface EdgeCursor extends ListCursor {
    Edge current();

    Edge edge();

    default Edge currentEdge() {
        return edge();
    }
}
