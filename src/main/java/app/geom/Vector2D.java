package app.geom;

/**
 * A vector in the plane; normalize and scale change it in place.
 */
public class Vector2D {
  double dx;
  double dy;

  /** The vector that leads from {@code from} to {@code to}. */
  public Vector2D(Point to, Point from) {
    this(to.x - from.x, to.y - from.y);
  }

  private Vector2D(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
  }

  public double length() {
    return Math.hypot(dx, dy);
  }

  /** Brings the vector to length 1. */
  public void normalize() {
    scale(1 / length());
  }

  public void scale(double factor) {
    dx *= factor;
    dy *= factor;
  }

  public static Point add(Point p, Vector2D v) {
    return new Point(p.x + v.dx, p.y + v.dy);
  }

  public static double dot(Vector2D a, Vector2D b) {
    return a.dx * b.dx + a.dy * b.dy;
  }

  /** The vector turned by a right angle. */
  public static Vector2D orthogonal(Vector2D v) {
    return new Vector2D(-v.dy, v.dx);
  }
}
