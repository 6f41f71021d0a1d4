package app.graph.layout;

/**
 * Translates the node based on its computed force.
 */
class ForceApplier implements ForceHandler {
  private double strength;

  ForceApplier() {
    this(100);
  }

  ForceApplier(double strength) {
    this.strength = strength;
  }

  public double getStrength() {
    return strength;
  }

  public void setStrength(double v) {
    strength = v;
  }

  /**
   * Skips nodes with zero damping, weight 1 or no force. Moves along the force by (1 - weight)
   * * sqrt(damping) * strength, overwriting result: weight 0.5, damping 4, strength 100 gives 100.
   */
  public void applyForce(LayoutNode n, ForceContext ctx, MutableVector result) {
    double r = n.getDamping();
    if(r == 0) return;
    if(n.getWeight() == 1F) return;
    r = Math.sqrt(n.getDamping());
    if(r == 0) return;
    Vector3 v = n.getForce();
    if(v.isZero()) return;

    result.set(v.getX(), v.getY(), v.getZ());
    result.normalize();
    result.scale((1 - n.getWeight()) * r * strength);
    n.translate(result);
  }
}
