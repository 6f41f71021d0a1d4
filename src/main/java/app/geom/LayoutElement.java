package app.geom;

/**
 * An element of a drawing that can be measured and moved: a node, an edge or a label.
 */
public interface LayoutElement {
  /** Moves the element by the given offset. */
  void translate(double dx, double dy);

  /** The bounding box of the element. */
  Rect getBounds();

  /** Whether the element intersects the rectangle. */
  boolean intersects(Rect r);
}
