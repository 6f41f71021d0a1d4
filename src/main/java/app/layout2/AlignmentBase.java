package app.layout2;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Where a {@link ContainerLayout} puts a node relative to the row of its children's shapes.
 */
abstract class AlignmentBase {
  /**
   * Shifts the node's shape.
   *
   * @param cx the node's shape
   * @param boxes the shapes of the children, placed
   * @param bounds the bounds of the children's shapes
   * @param offset the spacing of the layout
   */
  protected abstract void alignChildren(LayoutContext cx, List boxes, Rectangle2D bounds, double offset);

  /** The union of the bounds of the shapes. */
  protected static Rectangle2D boundsOf(List boxes) {
    Rectangle2D r = null;
    for (Object box : boxes) {
      Rectangle2D b = ((StyleLookup) box).getBounds();
      if (r == null) {
        r = (Rectangle2D) b.clone();
      } else {
        r.add(b);
      }
    }
    return r;
  }
}
