package app.util;

import java.util.Comparator;

/**
 * A comparator handed to the sort helpers of IntCompare.
 */
public interface SortComparator extends Comparator {
}
