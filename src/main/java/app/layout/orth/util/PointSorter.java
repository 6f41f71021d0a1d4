package app.layout.orth.util;

/**
 * The owner of the comparator that orders points by x, then y ({@link PointComparator}).
 */
class PointSorter {
}
