package app.util;

import app.graph.BoolMap;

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

    public static void sort(Object[] items, Comparator comparator) {
        Arrays.sort(items, comparator);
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
