package app.layout.orth.util;

/**
 * Where a route's path runs at one of its handles; the route is written through these locations.
 */
class SegmentInfo {
   private PathPoint location;

   SegmentInfo(PathPoint location) {
      this.location = location;
   }

   PathPoint getLocation() {
      return this.location;
   }

   void setLocation(PathPoint location) {
      this.location = location;
   }
}
