package app.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.NodeList;

/**
 * A point of an edge path in the {@link BandLayout} sweep: the source (type 0), a bend (type 1)
 * or the target (type 2). Each entry but the source stands for the segment from the point before
 * it; the source stands for the first segment.
 */
class EdgeEntry extends SweepEvent
{
  private final Edge edge;
  private final Point point;
  /** Bend index of a bend; bend count of the target; 0 for the source. */
  private int index;
  private final byte type;
  /** The lane of the wire that crosses into the next band from this entry. */
  int lane;
  /** The height at which the segment meets the boundary it crosses. */
  double position;

  EdgeEntry(Edge edge, Point point, int index, byte type) {
    super(point.x);
    this.edge = edge;
    this.point = point;
    this.index = index;
    this.type = type;
  }

  static Point getPoint(EdgeEntry entry) {
    return entry.point;
  }

  static Edge getEdge(EdgeEntry entry) {
    return entry.edge;
  }

  static int getIndex(EdgeEntry entry) {
    return entry.index;
  }

  static void setIndex(EdgeEntry entry, int index) {
    entry.index = index;
  }

  static byte getType(EdgeEntry entry) {
    return entry.type;
  }

  /**
   * The segments on both sides of the point begin or end here: a segment not yet among the wires
   * is added, one among them is removed.
   */
  void handle(NodeList nodes, NodeList wires, LabelPlacementInfo band, EdgeEntry[][] edges,
              LabelPlacementInfo[] nodeBands) {
    this.band = band;
    EdgeEntry[] entries = edges[edge.index()];
    int at = type == 0 ? 0 : index + 1;
    if (at > 0) {
      toggle(wires, at == 1 ? entries[0] : entries[at]);
    }
    if (at < entries.length - 1) {
      toggle(wires, at == 0 ? entries[0] : entries[at + 1]);
    }
  }

  private static void toggle(NodeList wires, EdgeEntry segment) {
    if (!wires.remove(segment)) {
      wires.add(segment);
    }
  }
}
