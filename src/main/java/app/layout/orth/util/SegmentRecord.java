package app.layout.orth.util;

/**
 * Per segment index of a path: how many other segments share its channel, and its offset there.
 */
class SegmentRecord {
   final int[] counts;
   final double[] offsets;

   SegmentRecord(int[] counts, double[] offsets) {
      this.counts = counts;
      this.offsets = offsets;
   }
}
