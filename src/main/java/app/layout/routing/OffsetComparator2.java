/*
 * Orders edges ascending by the offset stored for each edge's target node in the outer source's
 * array, cast to int before comparing.
 */
package app.layout.routing;

import app.graph.Edge;
import app.util.IntCompare;
import java.util.Comparator;

class OffsetComparator2 implements Comparator {
    private final OffsetSource outer;
    OffsetComparator2(OffsetSource h) {
        outer = h;
    }
    public int compare(Object o1, Object o2) {
        return IntCompare.compare(
        (int)OffsetSource.offsetsOf(outer)[((Edge)o1)
                .target().index()],
                (int)OffsetSource.offsetsOf(outer)[((Edge)o2)
                                 .target().index()]);
    }
}
