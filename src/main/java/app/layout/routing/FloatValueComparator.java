/*
 * Orders nodes ascending by the float stored at each node's index; the array must cover the index
 * of every node compared.
 */
package app.layout.routing;

import app.graph.Node;
import app.util.IntCompare;
import java.util.Comparator;

final class FloatValueComparator implements Comparator {
    final float[] values;
    FloatValueComparator(float[] a) {
        this.values = a;
    }
    public int compare(Object n1, Object n2) {
        return IntCompare.compare(values[((Node)n1).index()],
                values[((Node)n2).index()]);
    }
}
