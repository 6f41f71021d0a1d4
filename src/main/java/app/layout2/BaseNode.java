package app.layout2;

/**
 * A strategy with an orientation of its own.
 */
abstract class BaseNode implements LayoutStrategy {
  /** Always false. */
  static boolean FLAG;
  /** Always false. */
  static boolean halt;

  abstract Orientation getOrientation();
}
