package app.util;

import app.graph.BoolMap;
import app.graph.DataProvider;
import app.graph.Edge;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Comparison helpers for numbers and sorting.
 */
public class IntCompare {
    public static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static int compare(double a, double b) {
        return a < b ? -1 : (a > b ? 1 : 0);
    }

    /** Sorts the items from index from (inclusive) to to (exclusive). */
    public static void sort(Object[] items, int from, int to, Comparator comparator) {
        Arrays.sort(items, from, to, comparator);
    }

    /** Sorts the list; a null comparator sorts by the elements' natural order. */
    public static void sort(java.util.List items, Comparator comparator) {
        items.sort(comparator);
    }

    public static void sort(Object[] items, Comparator comparator) {
        Arrays.sort(items, comparator);
    }

    /** Orders elements by the int values the provider holds for them. */
    public static Comparator byInt(final DataProvider provider) {
        return (a, b) -> compare(provider.getInt(a), provider.getInt(b));
    }

    /** Orders edges by the int values the provider holds for their targets. */
    public static Comparator byTarget(final DataProvider provider) {
        return (a, b) -> compare(provider.getInt(((Edge) a).target()), provider.getInt(((Edge) b).target()));
    }

    /**
     * Orders elements by the {@link Comparable} values that the provider holds for them.
     */
    public static Comparator fromProvider(final BoolMap provider) {
        return new Comparator() {
            public int compare(Object a, Object b) {
                return ((Comparable) provider.get(a)).compareTo(provider.get(b));
            }
        };
    }
}
