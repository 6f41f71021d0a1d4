package app.layout.orth.util;

import app.geom.Interval;
import app.geom.Point;

/**
 * A segment of an edge path with its number along the path (the first segment is 1).
 */
class NumberedSegment extends Interval {
   final int number;

   NumberedSegment(Point start, Point end, int number, Marker tag) {
      super(start, end);
      this.number = number;
   }

   NumberedSegment(Interval segment, int number, Marker tag) {
      this(segment.start(), segment.end(), number, tag);
   }
}
