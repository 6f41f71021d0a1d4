/*
 * Orders edges by the byte found at each edge's index in the array given to the constructor. The
 * reference is kept without copying, so the array must cover every edge index, and later writes to
 * it change the order.
 */
package app.layout.routing;

import java.util.Comparator;

final class ByteKeyComparator implements Comparator, app.util.SortComparator {
    final byte[] nodeBytes;

    ByteKeyComparator(byte[] nodeBytes) {
        this.nodeBytes = nodeBytes;
    }

    // A key of -2 makes the pair count as equal.
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        byte first = this.nodeBytes[((app.graph.Edge) obj).index()];
        byte second = this.nodeBytes[((app.graph.Edge) obj2).index()];
        return (first == -2 || second == -2) ? 0 : app.util.IntCompare.compare(first, second);
    }
}
