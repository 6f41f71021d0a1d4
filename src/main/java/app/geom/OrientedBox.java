package app.geom;

/**
 * A rectangle that may be turned: the anchor is its lower-left corner, the up vector points from
 * the anchor along the left side. The up vector (0, -1) gives an axis-parallel box whose top-left
 * corner is (anchorX, anchorY - height).
 */
public class OrientedBox {
  private double anchorX;
  private double anchorY;
  private double width;
  private double height;
  private double upX;
  private double upY;

  public OrientedBox(double anchorX, double anchorY, double width, double height, double upX, double upY) {
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.width = width;
    this.height = height;
    setDirection(upX, upY);
  }

  public OrientedBox(double anchorX, double anchorY, double width, double height) {
    this(anchorX, anchorY, width, height, 0, -1);
  }

  public OrientedBox(Point anchor, NodeExtent size) {
    this(anchor.x, anchor.y, size.getWidth(), size.getHeight());
  }

  /** The axis-parallel box covering the rectangle. */
  public OrientedBox(Rect rect) {
    this(rect.x, rect.y + rect.height, rect.width, rect.height);
  }

  public OrientedBox(OrientedBox box) {
    this(box.anchorX, box.anchorY, box.width, box.height, box.upX, box.upY);
  }

  public double getX() {
    return anchorX;
  }

  public double getY() {
    return anchorY;
  }

  public Point getAnchor() {
    return new Point(anchorX, anchorY);
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public NodeExtent getSize() {
    return new NodeExtent(width, height);
  }

  public void setLocation(double x, double y) {
    anchorX = x;
    anchorY = y;
  }

  public double getUpX() {
    return upX;
  }

  public double getUpY() {
    return upY;
  }

  /** Sets the up vector, which callers give at unit length. */
  public void setDirection(double x, double y) {
    upX = x;
    upY = y;
  }

  /** The turn from the upright position, clockwise on screen: up = (sin a, -cos a). */
  public double getAngle() {
    return Math.atan2(upX, -upY);
  }

  public void setAngle(double angle) {
    upX = Math.sin(angle);
    upY = -Math.cos(angle);
  }

  public Point getCenter() {
    // The width runs along (-upY, upX), which is (1, 0) for the upright box.
    return new Point(anchorX + 0.5 * (width * -upY + height * upX), anchorY + 0.5 * (width * upX + height * upY));
  }

  /** Moves the box so that its center lands on (x, y). */
  public void setCenter(double x, double y) {
    Point c = getCenter();
    setLocation(anchorX + x - c.x, anchorY + y - c.y);
  }

  public void setCenter(Point p) {
    setCenter(p.x, p.y);
  }

  /** A moved copy; this box stays where it is. */
  public OrientedBox translate(double dx, double dy) {
    OrientedBox box = new OrientedBox(this);
    box.setLocation(anchorX + dx, anchorY + dy);
    return box;
  }

  /** The smallest axis-parallel rectangle holding the four corners. */
  public Rect getBounds() {
    double wx = width * -upY, wy = width * upX, hx = height * upX, hy = height * upY;
    double minX = anchorX + Math.min(0, wx) + Math.min(0, hx);
    double maxX = anchorX + Math.max(0, wx) + Math.max(0, hx);
    double minY = anchorY + Math.min(0, wy) + Math.min(0, hy);
    double maxY = anchorY + Math.max(0, wy) + Math.max(0, hy);
    return new Rect(minX, minY, maxX - minX, maxY - minY);
  }

  /** Gives the bounds the box has at the time of each call. */
  public BoundsProvider getBoundsProvider() {
    return this::getBounds;
  }

  /** Whether anchor, size and up vector differ by at most eps each. */
  public static boolean almostEquals(OrientedBox a, OrientedBox b, double eps) {
    return Math.abs(a.anchorX - b.anchorX) <= eps && Math.abs(a.anchorY - b.anchorY) <= eps
        && Math.abs(a.width - b.width) <= eps && Math.abs(a.height - b.height) <= eps
        && Math.abs(a.upX - b.upX) <= eps && Math.abs(a.upY - b.upY) <= eps;
  }
}
