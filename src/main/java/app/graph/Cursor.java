package app.graph;

/**
 * Walks a sequence: {@code for (c = x.cursor(); c.ok(); c.next()) c.current()}.
 */
public interface Cursor {
    /** Whether the cursor points at an element. */
    boolean ok();

    void next();

    Object current();

    default boolean valid() {
        return ok();
    }

    /** Same as {@link #ok()}: the cursor points at an element. */
    default boolean hasNext() {
        return ok();
    }

    default boolean hasCurrent() {
        return ok();
    }

    default void advance() {
        next();
    }

    default Object currentItem() {
        return current();
    }
}
