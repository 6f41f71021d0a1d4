package app.layout2;

import app.geom.Point;

/**
 * The box spanned by the points added to it; complete once it holds a point.
 */
class RoutingBound {
  private double minX = Double.MAX_VALUE;
  private double minY = Double.MAX_VALUE;
  private double maxX = -Double.MAX_VALUE;
  private double maxY = -Double.MAX_VALUE;

  void addPoint(Point p) {
    minX = Math.min(minX, p.getX());
    minY = Math.min(minY, p.getY());
    maxX = Math.max(maxX, p.getX());
    maxY = Math.max(maxY, p.getY());
  }

  boolean isComplete() {
    return minX <= maxX;
  }

  /** A copy grown by d on every side. */
  RoutingBound scaled(double d) {
    RoutingBound rb = new RoutingBound();
    rb.addPoint(new Point(minX - d, minY - d));
    rb.addPoint(new Point(maxX + d, maxY + d));
    return rb;
  }

  double getMinX() {
    return minX;
  }

  double getMinY() {
    return minY;
  }

  double getMaxX() {
    return maxX;
  }

  double getMaxY() {
    return maxY;
  }

  public String toString() {
    return "[" + minX + ", " + minY + " .. " + maxX + ", " + maxY + "]";
  }
}
