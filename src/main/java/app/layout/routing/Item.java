package app.layout.routing;

/**
 * An entry with the key it is sorted by (SegmentComparator).
 */
class Item {
    int key;
}
