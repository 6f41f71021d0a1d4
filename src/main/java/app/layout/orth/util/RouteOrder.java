package app.layout.orth.util;

/**
 * The owner of the comparator that orders routes by an int coordinate per element ({@link IntCoordinateComparator}).
 */
class RouteOrder {
}
