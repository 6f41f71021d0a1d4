package app.layout.orth.util;

/**
 * The owner of the comparator that orders indices by their locations ({@link DoubleIndexComparator}).
 */
class LocationOrder {
}
