package app.layout.circular;

/**
 * A node box that can tell whether it still overlaps another box.
 */
interface NodeBoundsFilter {
  /** Whether the node's box, grown by half the space, overlaps the grown box of a partner. */
  boolean overlaps(double space);
}
