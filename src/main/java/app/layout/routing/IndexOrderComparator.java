/*
 * Orders edges by the int stored at each edge's index. Values of 0 or less count as unset: they
 * compare equal to each other and sort before every positive value. Example: 0, 5, 2 sort as 0, 2,
 * 5.
 */
package app.layout.routing;

import app.graph.Edge;
import app.util.IntCompare;
import java.util.Comparator;

final class IndexOrderComparator implements Comparator {
    final int[] indices;
    IndexOrderComparator(int[] a) {
        this.indices = a;
    }
    public int compare(Object o1, Object o2) {
        int i1 = indices[((Edge)o1).index()];
        int i2 = indices[((Edge)o2).index()];
        if (i1 <= 0) {
            if (i2 <= 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (i2 <= 0) {
                return 1;
            } else {
                return IntCompare.compare(i1, i2);
            }
        }
    }
}
