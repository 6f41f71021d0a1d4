package app.geom;

import app.graph.Cursor;

/**
 * A cursor over the points of a {@link ShapeInfo}.
 */
public interface PointCursor extends Cursor {
  Point point();

  Point current();
}
