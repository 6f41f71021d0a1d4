package app.layout.orth.util;

import app.geom.Interval;
import app.graph.Edge;

/**
 * A run of consecutive segments of a fixed edge's path, starting at the given segment index.
 */
class Bundle {
   private final Edge edge;
   private final Interval[] intervals;
   private final int startIndex;

   Bundle(Edge edge, Interval[] intervals, int startIndex, Marker tag) {
      this.edge = edge;
      this.intervals = intervals;
      this.startIndex = startIndex;
   }

   static Edge getEdge(Bundle b) {
      return b.edge;
   }

   static Interval[] getIntervals(Bundle b) {
      return b.intervals;
   }

   static int getStartIndex(Bundle b) {
      return b.startIndex;
   }
}
