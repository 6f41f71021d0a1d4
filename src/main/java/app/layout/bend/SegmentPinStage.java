package app.layout.bend;

import app.graph.BoolMap;
import app.graph.Callback;

/** The selection of an {@link EdgePinStage} that leaves out the edges of the frame nodes. */
class SegmentPinStage extends EdgePinStage {
  SegmentPinStage(FrameRouterStage owner, byte mode, BoolMap edges, BoolMap nodes, Callback frame) {
    super(owner, mode, edges, nodes, frame);
  }
}
