package app.geom;

import app.graph.Cursor;

/**
 * A cursor over the segments of a path; {@link SegmentCursor} is the full form.
 */
public interface PathCursor extends Cursor {
  Interval current();
}
