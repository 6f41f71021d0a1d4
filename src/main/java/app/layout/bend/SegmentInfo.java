package app.layout.bend;

/** Where an edge meets a side of a node: the point, and whether the side is vertical. */
interface SegmentInfo {
  boolean isVerticalSide();

  double getX();

  double getY();
}
