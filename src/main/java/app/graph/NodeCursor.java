/*
 * Cursor over nodes, where isValid and rewind just forward to ok() and toFirst().
 */
package app.graph;

public interface NodeCursor extends ListCursor {
    Node current();

    Node node();

    int size();

    void toFirst();

    default boolean isValid() {
        return ok();
    }

    default void rewind() {
        toFirst();
    }
}
