package app.layout.bend;

import app.geom.Point;
import app.graph.Edge;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of collinear points removed from an edge path: the position of the point after the run's
 * anchor, and the offsets of the removed points, as distances from the anchor until the segment
 * of the run is set and as fractions of its length after.
 */
class CollinearSegment {
  final Edge edge;
  final int bends;
  final List offsets = new ArrayList();
  private Point start;

  CollinearSegment(Edge edge, int bends) {
    this.edge = edge;
    this.bends = bends;
  }

  boolean hasSegment() {
    return start != null;
  }

  void setSegment(Point start, Point end) {
    this.start = start;
    double length = start.distanceTo(end);
    for (int i = 0; i < offsets.size(); i++) {
      offsets.set(i, new Double(((Double) offsets.get(i)).doubleValue() / length));
    }
  }
}
