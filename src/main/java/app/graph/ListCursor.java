package app.graph;

/**
 * A cursor over the elements of a list.
 */
public interface ListCursor extends Cursor {
}
