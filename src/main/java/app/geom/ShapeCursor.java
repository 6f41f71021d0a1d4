package app.geom;

/**
 * A cursor over the segments of a shape; {@link SegmentCursor} is the full form.
 */
public interface ShapeCursor extends PathCursor {
  Interval interval();
}
