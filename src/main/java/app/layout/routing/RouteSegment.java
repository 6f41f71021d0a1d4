package app.layout.routing;

/**
 * A straight piece of a route over the interval from start to end, of a type (IntervalComparator
 * orders pieces of one type by their intervals).
 */
class RouteSegment {
    double start;
    double end;
    byte type;

    byte getType() {
        return type;
    }
}
