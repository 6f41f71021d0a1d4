package app.geom;

/**
 * A cursor over the segments of a {@link ShapeInfo}, in path order.
 */
public interface SegmentCursor extends ShapeCursor {
  Interval segment();

  /** Goes back to the first segment. */
  void toFirst();
}
