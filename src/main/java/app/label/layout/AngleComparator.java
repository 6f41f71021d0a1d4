package app.label.layout;

import app.geom.GeomUtil;
import app.geom.Point;

import java.util.Comparator;

/**
 * Orders points by their angle around the centroid of the given points.
 */
final class AngleComparator implements Comparator {

  /** The centroid of the given points. */
  private Point centroid;

  /**
   * Custom Constructor.
   *
   * @param corners An array of points
   */
  private AngleComparator(Point[] corners) {
    // An empty array gives a 0/0 division and therefore a NaN centroid.
    double cX = 0, cY = 0;
    for (int i = 0; i < corners.length; i++) {
      cX += corners[i].x;
      cY += corners[i].y;
    }
    this.centroid = new Point(cX / corners.length, cY / corners.length);
  }

  /**
   * The marker argument is not used; it only selects this constructor.
   */
  AngleComparator(Point[] corners, ConstructorMarker marker) {
    this(corners);
  }

  /**
   * Compares the two given points by their angle around the centroid.
   *
   * @param o1 One of the points to compare
   * @param o2 One of the points to compare
   * @return number less than, equal to, or greater than zero in case o1
   *         precedes, matches, or follows o2.
   */
  public int compare(Object o1, Object o2) {
    Point p1 = (Point) o1;
    Point p2 = (Point) o2;
    // The vectors point from each point toward the centroid.
    double p1x = centroid.x - p1.x;
    double p1y = centroid.y - p1.y;
    double p2x = centroid.x - p2.x;
    double p2y = centroid.y - p2.y;

    // Dot product with (0, -1) over the length gives the cosine to the upward axis; a point equal
    // to the centroid yields NaN, and NaN angles make compare return 0.
    double cosP1 = (double) (-p1y / Math.sqrt(p1x * p1x + p1y * p1y)),
        cosP2 = (double) (-p2y / Math.sqrt(p2x * p2x + p2y * p2y));
    double angleP1, angleP2;
    angleP1 = Math.acos(cosP1);
    angleP2 = Math.acos(cosP2);

    // measure the angle over the full circle depending on the side
    if (!GeomUtil.sideOf(0, -1, p1x, p1y)) {
      angleP1 = 2 * Math.PI - angleP1;
    }
    if (!GeomUtil.sideOf(0, -1, p2x, p2y)) {
      angleP2 = 2 * Math.PI - angleP2;
    }
    // Points at the same angle compare as 0.
    return (angleP1 < angleP2 ? -1 : (angleP1 > angleP2 ? 1 : 0));
  }


}
