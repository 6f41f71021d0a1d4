package app.layout3;

import app.graph.Edge;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders edges by the position of their target in its layer.
 */
class EdgeIndexComparator implements Comparator {
    private final int[] position;

    EdgeIndexComparator(DelegatingLayouter owner, int[] position) {
        this.position = position;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(position[((Edge) a).target().index()], position[((Edge) b).target().index()]);
    }
}
