package app.layout.bend;

import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders port edges by the y coordinate of their position.
 */
class PortOrderComparator implements Comparator {

    private final RoutingContext engine;

    PortOrderComparator(final RoutingContext engine) {
        this.engine = engine;
    }

    public int compare(Object o1, Object o2) {
        // Ascending by position.y only; ports with the same y compare equal.
        return IntCompare.compare(((PortEdge) o1).position.y, ((PortEdge) o2).position.y);
    }
}
