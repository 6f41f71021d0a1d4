package app.geom;

/**
 * An axis-parallel rectangle: its top-left corner and its size.
 */
public class Rect extends NodeExtent {
  public final double x;
  public final double y;

  public Rect(double x, double y, double width, double height) {
    super(width, height);
    this.x = x;
    this.y = y;
  }

  public Rect(Point location, NodeExtent size) {
    this(location.x, location.y, size.getWidth(), size.getHeight());
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public Point getLocation() {
    return new Point(x, y);
  }

  /** Whether the point lies in this rectangle, borders included. */
  public boolean contains(Point p) {
    return p.x >= x && p.y >= y && p.x <= x + width && p.y <= y + height;
  }

  /** Whether the two rectangles share interior area. */
  public static boolean intersects(Rect a, Rect b) {
    return intersects(a.x, a.y, a.width, a.height, b.x, b.y, b.width, b.height);
  }

  public static boolean intersect(Rect a, Rect b) {
    return intersects(a, b);
  }

  static boolean intersects(double x1, double y1, double w1, double h1, double x2, double y2, double w2, double h2) {
    return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
  }

  /** Whether the rectangle (x, y, w, h) holds the point (px, py); closed counts its border in. */
  public static boolean intersects(double x, double y, double w, double h, double px, double py, boolean closed) {
    if (closed) {
      return px >= x && py >= y && px <= x + w && py <= y + h;
    }
    return px > x && py > y && px < x + w && py < y + h;
  }
}
