package app.layout.orth.util;

/**
 * A child of a {@link PendingNode}, flagged or not.
 */
interface Child {
   boolean isFlagged();
}
