package a.a.n;

import app.graph.DataProvider;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Order of the upward moves of one iterative pass of the width-limited layerer: upper layers
 * first, and within a layer the heavier node first.
 */
class WeightOrderComparator implements Comparator {
    private final DataProvider layers;
    private final DataProvider weights;

    WeightOrderComparator(WidthLimitedLayerer layerer, DataProvider layers, DataProvider weights) {
        this.layers = layers;
        this.weights = weights;
    }

    public int compare(Object a, Object b) {
        int c = IntCompare.compare(layers.getInt(a), layers.getInt(b));
        return c != 0 ? c : IntCompare.compare(weights.getInt(b), weights.getInt(a));
    }
}
