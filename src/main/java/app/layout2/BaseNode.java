package app.layout2;

import app.geom.Point;

/**
 * A strategy with an orientation of its own.
 */
abstract class BaseNode implements LayoutStrategy {
  /** Always false. */
  static boolean FLAG;
  /** Always false. */
  static boolean halt;

  abstract Orientation getOrientation();

  /** The point in the frame of the orientation, see {@link Direction#orient}. */
  static Point transform(Orientation orientation, Point p) {
    Direction d = Direction.of(p.getX(), p.getY()).orient(orientation);
    return new Point(d.component(0), d.component(1));
  }
}
