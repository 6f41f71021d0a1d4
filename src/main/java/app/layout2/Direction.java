package app.layout2;

/**
 * A vector in the plane; {@link #orient} expresses it in the frame of a layout orientation, in
 * which the layout flows towards +y.
 */
final class Direction {
  static final Direction UP = new Direction(0, -1);
  static final Direction DOWN = new Direction(0, 1);
  static final Direction LEFT = new Direction(-1, 0);
  static final Direction RIGHT = new Direction(1, 0);

  private final double x;
  private final double y;

  private Direction(double x, double y) {
    this.x = x;
    this.y = y;
  }

  static Direction of(double x, double y) {
    return new Direction(x, y);
  }

  /**
   * The vector in the frame of the orientation given as the value of o: 0 flows down (unchanged),
   * 1 flows right (x and y swapped), 2 flows up (y negated), 3 flows left.
   */
  Direction orient(Orientation o) {
    if (o == Orientation.START) {
      return new Direction(y, x);
    } else if (o == Orientation.CENTER) {
      return new Direction(x, -y);
    } else if (o == Orientation.END) {
      return new Direction(y, -x);
    }
    return this;
  }

  /** 0 the x, 1 the y component. */
  double component(int i) {
    if (i == 0) {
      return x;
    } else if (i == 1) {
      return y;
    }
    throw new IllegalArgumentException("component " + i);
  }

  public boolean equals(Object o) {
    return o instanceof Direction && ((Direction) o).x == x && ((Direction) o).y == y;
  }

  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
