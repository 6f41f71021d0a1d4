package app.layout;

import app.graph.NodeList;

/**
 * Marks in the {@link BandLayout} sweep where a run of overlapping nodes starts (and how far it
 * reaches) or ends.
 */
class BandStart extends SweepEvent
{
  final boolean start;
  /** The x where the run ends. */
  double end;

  BandStart(double coordinate, boolean start) {
    super(coordinate);
    this.start = start;
    this.end = coordinate;
  }

  double getEnd() {
    return end;
  }

  void handle(NodeList nodes, NodeList wires, LabelPlacementInfo band, EdgeEntry[][] edges,
              LabelPlacementInfo[] nodeBands) {
    this.band = band;
  }
}
