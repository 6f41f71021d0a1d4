/*
 * For each other node that is not skipped and not at the same position, adds a push away from that
 * node to the accumulator, then returns the accumulator.
 */
package app.graph.layout;

import app.graph.Node;

/**
 * Pushes a node away from every other node that is not skipped.
 */
class RepulsionForce implements ForceSource {
  private int distancePower = 2;

  public int getDistancePower() {
    return distancePower;
  }

  public void setDistancePower(int v) {
    distancePower = v;
  }

  public Vector3 applyForce(NodeInfo n, ForceContext ctx, ForceAccumulator coords) {
    boolean opt = SpacingPolicy.enabled;
    Node node = n.getNode();
    Vector3 position = n.getPosition();
    LayoutInfo info = ctx.getLayoutInfo();
    Node curr;
    double size = n.getRadius();
    for(var iter = info.getGraph().nodes(); iter.ok(); iter.next()) {
      curr = iter.node();
      if(curr == node) continue;
      NodeInfo target = info.getNodeInfo(curr);
      if(target.isSkipped()) {
        continue;
      }
      Vector3 other = target.getPosition();

      // force increases as the difference in location decreases, and vice
      // versa
      double dx = position.getX() - other.getX();
      double dy = position.getY() - other.getY();
      double dz = position.getZ() - other.getZ();

      double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
      if(distance == 0d) continue;

      // The gap between surfaces has a floor of 0.001, so touching or overlapping nodes get a
      // large but finite push.
      double scale, gap = Math.max(
          distance - (size + target.getRadius()),
          0.001d);
      double f = ctx.getIdealLength();
      // Dividing by distance makes the push's length equal to (ideal / gap) raised to the power.
      // Ideal length 10, gap 5 and power 2 give length 4, and power 1 gives 2.
      switch (distancePower) {
      case 1:
        scale = f / (gap * distance);
        break;
      case 2:
        scale = (f * f) / (gap * gap * distance);
        break;
      default:
        scale = MathUtil.pow(f / gap, distancePower) / distance;
        break;
      }
      coords.add(dx * scale, dy * scale, dz * scale);
      if(opt) break;
    }
    return coords;
  }
}
