package app.layout3;

import app.graph.Edge;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders edges by the position of their source in its layer.
 */
class NodeIndexComparator implements Comparator {
    private final int[] position;

    NodeIndexComparator(DelegatingLayouter owner, int[] position) {
        this.position = position;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(position[((Edge) a).source().index()], position[((Edge) b).source().index()]);
    }
}
