package app.util;

/**
 * Marks a comparator of graph elements.
 */
public interface ComparatorMarker {
}
