package app.layout2;

/**
 * A strategy that is flagged or not; an unflagged one is aligned at the end.
 */
interface FlaggedStrategy extends LayoutStrategy {
  boolean isFlagged();
}
