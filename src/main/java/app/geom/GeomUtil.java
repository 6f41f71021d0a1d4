package app.geom;

import java.awt.geom.Rectangle2D;

/**
 * Geometry helpers.
 */
public final class GeomUtil {
  private GeomUtil() {
  }

  /**
   * Puts the union of a and b into dest, which may be a or b. A rectangle of negative width or
   * height is empty and adds nothing; one of width or height 0 still counts.
   */
  public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D dest) {
    if (isEmpty(a)) {
      dest.setRect(b);
    } else if (isEmpty(b)) {
      dest.setRect(a);
    } else {
      double x = Math.min(a.getMinX(), b.getMinX());
      double y = Math.min(a.getMinY(), b.getMinY());
      double maxX = Math.max(a.getMaxX(), b.getMaxX());
      double maxY = Math.max(a.getMaxY(), b.getMaxY());
      dest.setRect(x, y, maxX - x, maxY - y);
    }
  }

  private static boolean isEmpty(Rectangle2D r) {
    return r.getWidth() < 0 || r.getHeight() < 0;
  }

  /** The point where the line through p1 along d1 meets the line through p2 along d2; null if parallel. */
  public static Point intersectLines(Point p1, Vector2D d1, Point p2, Vector2D d2) {
    double d = d1.dx * d2.dy - d1.dy * d2.dx;
    if (d == 0) {
      return null;
    }
    double t = ((p2.x - p1.x) * d2.dy - (p2.y - p1.y) * d2.dx) / d;
    return new Point(p1.x + t * d1.dx, p1.y + t * d1.dy);
  }

  /** Whether the vector (px, py) lies on the line along (dx, dy) or on its positive side (cross product not negative). */
  public static boolean sideOf(double dx, double dy, double px, double py) {
    return dx * py - dy * px >= 0;
  }

  /** Whether the three points lie on one line. */
  public static boolean isCollinear(Point a, Point b, Point c) {
    return cross(a.x, a.y, b.x, b.y, c.x, c.y) == 0;
  }

  /** Whether segment (x1,y1)-(x2,y2) and segment (x3,y3)-(x4,y4) share a point. */
  public static boolean segmentsIntersect(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4) {
    double d1 = cross(x3, y3, x4, y4, x1, y1);
    double d2 = cross(x3, y3, x4, y4, x2, y2);
    double d3 = cross(x1, y1, x2, y2, x3, y3);
    double d4 = cross(x1, y1, x2, y2, x4, y4);
    if (d1 * d2 < 0 && d3 * d4 < 0) {
      return true;
    }
    // A touching end point: it lies on the other segment's line and inside its box.
    return d1 == 0 && inBox(x3, y3, x4, y4, x1, y1) || d2 == 0 && inBox(x3, y3, x4, y4, x2, y2)
        || d3 == 0 && inBox(x1, y1, x2, y2, x3, y3) || d4 == 0 && inBox(x1, y1, x2, y2, x4, y4);
  }

  private static double cross(double ax, double ay, double bx, double by, double px, double py) {
    return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
  }

  private static boolean inBox(double ax, double ay, double bx, double by, double px, double py) {
    return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
  }

  public static double toRadians(double degrees) {
    return Math.toRadians(degrees);
  }
}
