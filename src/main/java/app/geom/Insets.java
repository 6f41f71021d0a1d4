package app.geom;

/**
 * Margins on the four sides of a box.
 */
public class Insets {
  public final double top;
  public final double left;
  public final double bottom;
  public final double right;

  public Insets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /** The insets held by a data-provider value, or null if it holds none. */
  public static Insets from(Object value) {
    return value instanceof Insets ? (Insets) value : null;
  }
}
