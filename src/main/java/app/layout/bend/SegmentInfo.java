package app.layout.bend;

/**
 * Where an edge runs after its end on a node side: the point, and whether the end segment is
 * vertical (the end lies on a top or bottom side).
 */
interface SegmentInfo {
  boolean isVerticalSide();

  double getX();

  double getY();
}
