/*
 * Orders edges by a byte rank looked up through the edge index, ascending, with -2 counted as 0.
 * Example: ranks -2 and 1 give compare(0, 1), which is -1, and ranks -2 and -2 are equal.
 */
package app.layout.routing;

import app.graph.Edge;
import app.util.IntCompare;
import java.util.Comparator;

final class SlotComparator implements Comparator {
    final byte[] ranks;

    SlotComparator(byte[] ranks) {
        this.ranks = ranks;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Edge edge1 = (Edge) obj1;
        Edge edge2 = (Edge) obj2;
        byte rank1 = this.ranks[edge1.index()];
        byte rank2 = this.ranks[edge2.index()];
        // a rank of -2 is compared as 0
        return rank1 == -2
                ? (rank2 == -2 ? 0 : IntCompare.compare(0, rank2))
                : (rank2 == -2 ? IntCompare.compare(rank1, 0) : IntCompare.compare(rank1, rank2));
    }
}
