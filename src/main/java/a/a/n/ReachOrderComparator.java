package a.a.n;

import app.graph.DataProvider;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Order of the upward moves of the width-limited layerer: upper layers first, and within a layer
 * the node reaching more nodes first.
 */
class ReachOrderComparator implements Comparator {
    private final DataProvider layers;
    private final DataProvider reachableCounts;

    ReachOrderComparator(WidthLimitedLayerer layerer, DataProvider layers, DataProvider reachableCounts) {
        this.layers = layers;
        this.reachableCounts = reachableCounts;
    }

    public int compare(Object a, Object b) {
        int c = IntCompare.compare(layers.getInt(a), layers.getInt(b));
        return c != 0 ? c : IntCompare.compare(reachableCounts.getInt(b), reachableCounts.getInt(a));
    }
}
