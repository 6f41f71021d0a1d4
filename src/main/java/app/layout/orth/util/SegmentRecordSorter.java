package app.layout.orth.util;

/**
 * The owner of the comparator that orders segment records at one segment index ({@link SegmentComparator}).
 */
class SegmentRecordSorter {
}
