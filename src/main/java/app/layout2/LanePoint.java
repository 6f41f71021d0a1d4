package app.layout2;

import app.geom.Point;

/**
 * A point of a lane.
 */
class LanePoint extends Point {
  LanePoint(double x, double y) {
    super(x, y);
  }
}
