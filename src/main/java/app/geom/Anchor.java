package app.geom;

/**
 * A point given relative to the center of a node.
 */
public class Anchor extends Point {
  public Anchor(double x, double y) {
    super(x, y);
  }

  /** The value as an anchor: an anchor itself, a point as an anchor, anything else null. */
  public static Anchor of(Object value) {
    if (value instanceof Anchor) {
      return (Anchor) value;
    }
    return value instanceof Point ? new Anchor(((Point) value).x, ((Point) value).y) : null;
  }
}
