/*
 * Plane point with read-only coordinates; every operation returns a new Point or a double, and all
 * the distance methods end in the static distance(x1, y1, x2, y2).
 */
package app.geom;

/**
 * An immutable point in the plane.
 */
public class Point {
  public static final Point ORIGIN = new Point(0, 0);
  /**
   * An alias of ORIGIN: both names refer to the same instance.
   */
  public static final Point ZERO = ORIGIN;

  public final double x;
  public final double y;

  public Point() {
    this(0, 0);
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public double distanceTo(Point p) {
    return distance(x, y, p.x, p.y);
  }

  public double distanceTo(double px, double py) {
    return distance(x, y, px, py);
  }

  public static double distance(double x1, double y1, double x2, double y2) {
    // Math.hypot gives sqrt(dx² + dy²) without overflow in the squares; from (0, 0) to (3, 4) it
    // is 5.
    return Math.hypot(x2 - x1, y2 - y1);
  }

  public static double distance(Point p, Point q) {
    return p.distanceTo(q);
  }

  public static double distanceBetween(Point p, Point q) {
    return p.distanceTo(q);
  }

  /** The sum of both points seen as vectors. */
  public static Point add(Point p, Point q) {
    return new Point(p.x + q.x, p.y + q.y);
  }

  /** This point moved by dx, dy. */
  public Point moveBy(double dx, double dy) {
    return new Point(x + dx, y + dy);
  }

  public boolean equals(Object o) {
    if (!(o instanceof Point)) {
      return false;
    }
    Point p = (Point) o;
    // Exact comparison with no tolerance, so points that differ only by rounding are not equal.
    return x == p.x && y == p.y;
  }

  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }
}
