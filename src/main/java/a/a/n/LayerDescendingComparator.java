package a.a.n;

import app.graph.DataProvider;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Order of the downward moves of the width-limited layerer: lower layers first.
 */
class LayerDescendingComparator implements Comparator {
    private final DataProvider layers;

    LayerDescendingComparator(WidthLimitedLayerer layerer, DataProvider layers) {
        this.layers = layers;
    }

    public int compare(Object a, Object b) {
        return IntCompare.compare(layers.getInt(b), layers.getInt(a));
    }
}
