package app.layout.orth.util;

import app.geom.Point;

/**
 * The location of a route handle.
 */
class PathPoint extends Point {
   PathPoint(double x, double y) {
      super(x, y);
   }

   /** Whether both lie at the same place, up to 1e-6 on each axis ({@link PointComparator}). */
   boolean sameAs(PathPoint other) {
      return other != null && new PointComparator(null).compare(this, other) == 0;
   }
}
