package app.layout.routing;

import java.util.Comparator;

final class LevelComparator implements Comparator {
    final int[] nodeLevels;

    LevelComparator(int[] levels) {
        this.nodeLevels = levels;
    }

    // Positive levels come first in ascending order; all others count as equal.
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        int i2 = this.nodeLevels[((app.graph.Edge) obj).index()];
        int i3 = this.nodeLevels[((app.graph.Edge) obj2).index()];
        // Example: levels 3, 0 and 1 sort as 1, 3, 0.
        return i2 <= 0 ? i3 <= 0 ? 0 : 1 : i3 <= 0 ? -1 : app.util.IntCompare.compare(i2, i3);
    }
}
