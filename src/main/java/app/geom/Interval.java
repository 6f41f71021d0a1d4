package app.geom;

/**
 * A straight segment from a start point to an end point.
 */
public class Interval {
  private final Point start;
  private final Point end;

  public Interval(Point start, Point end) {
    this.start = start;
    this.end = end;
  }

  public Point start() {
    return start;
  }

  public Point end() {
    return end;
  }

  public Point getStart() {
    return start;
  }

  public Point getEnd() {
    return end;
  }

  public double dx() {
    return end.x - start.x;
  }

  public double dy() {
    return end.y - start.y;
  }

  /** The vector from start to end. */
  public Vector2D direction() {
    return new Vector2D(end, start);
  }

  public double length() {
    return start.distanceTo(end);
  }

  public double getLength() {
    return length();
  }

  public double getSpan() {
    return length();
  }

  /** Whether the segment runs horizontally (the routers' orthogonal segments are open or closed). */
  public boolean isOpen() {
    return start.y == end.y;
  }

  /** Whether the segment runs vertically. */
  public boolean isClosed() {
    return start.x == end.x;
  }

  /** Whether p lies on the segment, within 1e-6. */
  public boolean contains(Point p) {
    double len = length();
    if (len == 0) {
      return start.distanceTo(p) <= 1.0E-6D;
    }
    double cross = dx() * (p.y - start.y) - dy() * (p.x - start.x);
    double along = dx() * (p.x - start.x) + dy() * (p.y - start.y);
    return Math.abs(cross) / len <= 1.0E-6D && along >= -1.0E-6D * len && along <= len * (len + 1.0E-6D);
  }

  /** Whether some part of the segment lies in the rectangle, borders included. */
  public boolean overlaps(Rect r) {
    // Clips the parameter range [0, 1] against the four sides of the rectangle.
    double t0 = 0, t1 = 1;
    double[] p = {-dx(), dx(), -dy(), dy()};
    double[] q = {start.x - r.x, r.x + r.width - start.x, start.y - r.y, r.y + r.height - start.y};
    for (int i = 0; i < 4; i++) {
      if (p[i] == 0) {
        if (q[i] < 0) {
          return false;
        }
      } else if (p[i] < 0) {
        t0 = Math.max(t0, q[i] / p[i]);
      } else {
        t1 = Math.min(t1, q[i] / p[i]);
      }
    }
    return t0 <= t1;
  }

  public boolean intersects(Rect r) {
    return overlaps(r);
  }

  /** The bounding box of the segment. */
  public Rect resolve() {
    return new Rect(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.abs(dx()), Math.abs(dy()));
  }

  /** The point where the two segments cross, or null if they don't or are parallel. */
  public static Point intersect(Interval a, Interval b) {
    double d = a.dx() * b.dy() - a.dy() * b.dx();
    if (d == 0) {
      return null;
    }
    double qx = b.start.x - a.start.x, qy = b.start.y - a.start.y;
    double t = (qx * b.dy() - qy * b.dx()) / d;
    double u = (qx * a.dy() - qy * a.dx()) / d;
    if (t < 0 || t > 1 || u < 0 || u > 1) {
      return null;
    }
    return new Point(a.start.x + t * a.dx(), a.start.y + t * a.dy());
  }
}
