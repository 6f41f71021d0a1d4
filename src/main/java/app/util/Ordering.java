package app.util;

/**
 * Marks a comparator that defines an order of the nodes or edges of a layout.
 */
public interface Ordering {
}
