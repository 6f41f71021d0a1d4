/*
 * Applies one of three force strategies to a node, picked on each call from the context's energy.
 * Each call picks the strategy, then stores the ideal length, then delegates. The strategies are
 * built with this instance, and the static accessors give package code its length scale, distance
 * power and repulsion force.
 */
package app.graph.layout;

/**
 * Models the appropriate forces to use depending on how much energy the layout contains.
 */
class AdaptiveForce implements ForceSource {
  private ForceStrategy currentForce;
  private LowEnergyForce lowEnergyForce;
  private MidEnergyForce midEnergyForce;
  private HighEnergyForce highEnergyForce;
  private int distancePower;
  private double lengthScale;
  private RepulsionForce repulsionForce;
  private double lowThreshold, highThreshold;

  public AdaptiveForce() {
    this(new RepulsionForce());
  }

  public AdaptiveForce(RepulsionForce force) {
    lowEnergyForce = new LowEnergyForce(this, null);
    midEnergyForce = new MidEnergyForce(this, null);
    highEnergyForce = new HighEnergyForce(this, null);
    distancePower = 2;
    lowThreshold = 0.5d;
    highThreshold = 0.8d;
    repulsionForce = force;
  }

  public Vector3 applyForce(NodeInfo n, ForceContext ctx, ForceAccumulator coords) {
    selectStrategy(ctx);
    // This is set before the strategy runs, so anything reading lengthScaleOf during apply sees
    // this call's ideal length.
    lengthScale = ctx.getIdealLength();
    currentForce.apply(n, ctx, coords);
    return coords;
  }

  /**
   * Each threshold is an exclusive upper bound. With the defaults, energy 0.3 picks the low
   * strategy, 0.6 picks the mid one, and 0.8 or more picks the high one. If the low threshold is
   * set above the high one, the mid strategy is never chosen.
   */
  private void selectStrategy(ForceContext ctx) {
    if(ctx.getEnergy() < lowThreshold) {
      currentForce = lowEnergyForce;
      return;
    }
    if(ctx.getEnergy() < highThreshold) {
      currentForce = midEnergyForce;
      return;
    }
    currentForce = highEnergyForce;
  }

  public int getDistancePower() {
    return distancePower;
  }

  public void setDistancePower(int v) {
    distancePower = v;
  }

  public double getHighThreshold() {
    return highThreshold;
  }

  public void setHighThreshold(double v) {
    highThreshold = v;
  }

  public double getLowThreshold() {
    return lowThreshold;
  }

  public void setLowThreshold(double v) {
    lowThreshold = v;
  }

  static double lengthScaleOf(AdaptiveForce force) {
    return force.lengthScale;
  }

  static int distancePowerOf(AdaptiveForce force) {
    return force.distancePower;
  }

  static RepulsionForce repulsionForceOf(AdaptiveForce force) {
    return force.repulsionForce;
  }
}
