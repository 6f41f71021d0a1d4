package app.layout.bend;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Takes the channels an {@link ObstacleScanner} finds into a list: those at least twice the gap of
 * the routing across, where a bus through the middle keeps the gap from both sides.
 */
class ScanCallback {
  private final BusRouting routing;
  private final List result;

  ScanCallback(BusRouting routing, List result) {
    this.routing = routing;
    this.result = result;
  }

  void found(Rectangle2D channel, boolean horizontal) {
    double across = horizontal ? channel.getHeight() : channel.getWidth();
    if (across >= 2 * BusRouting.contextOf(routing).getGap()) {
      result.add(channel);
    }
  }
}
