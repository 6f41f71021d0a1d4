package app.layout.orth.util;

import app.geom.IntersectionHandler;
import app.geom.Interval;
import app.geom.Point;

/**
 * Collects the first place where a path meets itself: of the pairs of segments that meet and are
 * not neighbours on the path, the one whose first segment comes first, and of those the one that
 * cuts the longest loop.
 */
class SelfCrossingFinder implements IntersectionHandler {
   private Crossing crossing;

   SelfCrossingFinder(Marker tag) {
   }

   public void handlePair(Object a, Object b) {
      NumberedSegment s = (NumberedSegment)a;
      NumberedSegment t = (NumberedSegment)b;
      NumberedSegment first = s.number < t.number ? s : t;
      NumberedSegment second = s.number < t.number ? t : s;
      if(second.number - first.number < 2) {
         return;
      }
      if(this.crossing == null || first.number < this.crossing.getStartIndex()
            || first.number == this.crossing.getStartIndex() && second.number > this.crossing.getEndIndex()) {
         this.crossing = new Crossing(meetingPoint(first, second), first.number, second.number);
      }
   }

   /** The crossing point, or where the second segment first touches the first one. */
   private static Point meetingPoint(Interval first, Interval second) {
      Point p = Interval.intersect(first, second);
      if(p != null) {
         return p;
      }
      if(first.contains(second.start())) {
         return second.start();
      }
      if(first.contains(second.end())) {
         return second.end();
      }
      return second.contains(first.start()) ? first.start() : first.end();
   }

   static Crossing getCrossing(SelfCrossingFinder finder) {
      return finder.crossing;
   }

   static boolean isCrossingFound(SelfCrossingFinder finder) {
      return finder.crossing != null;
   }
}
