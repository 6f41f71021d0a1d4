package app.layout.orth.util;

import app.geom.Point;

/**
 * Where segment number startIndex of a path meets the later segment number endIndex.
 */
class Crossing {
   final Point point;
   private final int startIndex;
   private final int endIndex;

   Crossing(Point point, int startIndex, int endIndex) {
      this.point = point;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
   }

   int getStartIndex() {
      return this.startIndex;
   }

   int getEndIndex() {
      return this.endIndex;
   }
}
