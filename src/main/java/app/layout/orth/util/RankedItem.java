package app.layout.orth.util;

/**
 * An item with a rank, as {@link DescendingKeyComparator} orders them.
 */
interface RankedItem {
   int getRank();
}
