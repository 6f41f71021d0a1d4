package app.layout.orth.util;

/**
 * The four sides of a partition cell.
 */
public enum AnchorKind {
   TOP, BOTTOM, LEFT, RIGHT
}
