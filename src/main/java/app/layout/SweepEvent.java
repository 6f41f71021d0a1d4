package app.layout;

import app.graph.NodeList;

/**
 * An event of the {@link BandLayout} sweep over the x axis: a node extent start or end, a point of
 * an edge path, or the start or end of a run of overlapping nodes.
 */
abstract class SweepEvent
{
  /** The x where the sweep meets the event. */
  double coordinate;
  /** The band the event fell into during the last sweep. */
  LabelPlacementInfo band;

  SweepEvent(double coordinate) {
    this.coordinate = coordinate;
  }

  /** The x up to which the event reaches; for a point, its own x. */
  double getEnd() {
    return coordinate;
  }

  /**
   * Takes part in the sweep: records the current band.
   * @param nodes the nodes whose extent has begun but not ended
   * @param wires the edge segments that cross the sweep line, one entry each
   * @param edges the entries of each edge path, by edge index
   * @param nodeBands the band of each node, by node index
   */
  abstract void handle(NodeList nodes, NodeList wires, LabelPlacementInfo band, EdgeEntry[][] edges,
                       LabelPlacementInfo[] nodeBands);
}
