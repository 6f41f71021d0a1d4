package app.graph.layout;

/**
 * What an AdaptiveForce does at one energy level: the repulsion with the owner's distance power,
 * plus a random shake in all three axes of shake * lengthScale * energy^3 that lets a hot layout
 * pass through the plane out of a poor arrangement (a cycle drawn as a star), plus a pull back
 * onto the plane z = 0 that grows as the layout cools (the strategy's curve of the energy).
 */
abstract class ForceStrategy {
   /** The pull onto the plane of a node one length scale off it, at full strength. */
   private static final double FLATTEN = 4.0D;
   private final AdaptiveForce owner;
   private final double shake;
   private final Curve shakeCurve = new CubicCurve();
   private final Curve flatten;

   ForceStrategy(AdaptiveForce owner, double shake, Curve flatten) {
      this.owner = owner;
      this.shake = shake;
      this.flatten = flatten;
   }

   void apply(NodeInfo n, ForceContext ctx, ForceAccumulator coords) {
      RepulsionForce repulsion = AdaptiveForce.repulsionForceOf(this.owner);
      repulsion.setDistancePower(AdaptiveForce.distancePowerOf(this.owner));
      repulsion.applyForce(n, ctx, coords);
      double lengthScale = AdaptiveForce.lengthScaleOf(this.owner);
      double size = this.shake * lengthScale * this.shakeCurve.value(ctx.getEnergy());
      if (size > 0.0D) {
         coords.add(ctx.getRandom().uniform(-size, size), ctx.getRandom().uniform(-size, size),
               ctx.getRandom().uniform(-size, size));
      }
      if (this.flatten != null && lengthScale > 0.0D) {
         // A node 50 above the plane, length scale 50, energy 0.75 (linear: 0.25): pulled by 1.
         double pull = FLATTEN * this.flatten.value(ctx.getEnergy());
         coords.add(0.0D, 0.0D, -n.getCenterZ() / lengthScale * pull);
      }
   }
}
