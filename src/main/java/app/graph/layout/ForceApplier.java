package app.graph.layout;

/**
 * Translates the node based on its computed velocity.
 */
class ForceApplier implements ForceHandler {
  private double strength;

  ForceApplier() {
    this(100);
  }

  ForceApplier(double _strength) {
    strength = _strength;
  }

  public double getStrength() {
    return strength;
  }

  public void setStrength(double v) {
    strength = v;
  }

  /**
   * Skips nodes with zero radius, speed 1 or no velocity. Moves along the velocity by (1 - speed)
   * * sqrt(radius) * strength, overwriting _result: speed 0.5, radius 4, strength 100 gives 100.
   */
  public void applyForce(LayoutNode n, ForceContext ctx, MutableVector _result) {
    double r = n.getRadius();
    if(r == 0) return;
    if(n.getSpeed() == 1F) return;
    r = Math.sqrt(n.getRadius());
    if(r == 0) return;
    Vector3 v = n.getVelocity();
    if(v.isZero()) return;

    MutableVector p = _result;
    p.set(v.getX(), v.getY(), v.getZ());
    p.normalize();
    p.scale((1 - n.getSpeed()) * r * strength);
    n.translate(p);
  }
}
