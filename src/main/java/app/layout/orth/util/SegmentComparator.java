/*
 * Orders segment records by their count at one fixed index, then by their offset at that index,
 * both ascending. The compared index is fixed per comparator at construction.
 */
package app.layout.orth.util;

import java.util.Comparator;

class SegmentComparator implements Comparator {
   private final int segmentIndex;
   private final SegmentRecordSorter owner;

   SegmentComparator(SegmentRecordSorter owner, int segmentIndex) {
      this.owner = owner;
      this.segmentIndex = segmentIndex;
   }

   public int compare(Object o1, Object o2) {
      SegmentRecord first = (SegmentRecord)o1;
      SegmentRecord second = (SegmentRecord)o2;
      int countDiff = first.counts[this.segmentIndex] - second.counts[this.segmentIndex];
      if(countDiff != 0) {
         return countDiff;
      } else {
         double offsetDiff = first.offsets[this.segmentIndex] - second.offsets[this.segmentIndex];
         // Uses the sign of the offset difference, since casting a small double gap such as 0.4 to
         // int would give 0.
         return offsetDiff == 0.0D?0:(offsetDiff < 0.0D?-1:1);
      }
   }
}
