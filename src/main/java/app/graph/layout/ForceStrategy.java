package app.graph.layout;

/**
 * What an AdaptiveForce does at one energy level: the repulsion with the owner's distance power,
 * plus a random shake of shake * lengthScale * energy^3 that helps a hot layout out of a poor
 * arrangement.
 */
abstract class ForceStrategy {
   private final AdaptiveForce owner;
   private final double shake;
   private final Curve curve = new CubicCurve();

   ForceStrategy(AdaptiveForce owner, double shake) {
      this.owner = owner;
      this.shake = shake;
   }

   void apply(NodeInfo n, ForceContext ctx, ForceAccumulator coords) {
      RepulsionForce repulsion = AdaptiveForce.repulsionForceOf(this.owner);
      repulsion.setDistancePower(AdaptiveForce.distancePowerOf(this.owner));
      repulsion.applyForce(n, ctx, coords);
      double size = this.shake * AdaptiveForce.lengthScaleOf(this.owner) * this.curve.value(ctx.getEnergy());
      if (size > 0.0D) {
         coords.add(ctx.getRandom().uniform(-size, size), ctx.getRandom().uniform(-size, size), 0.0D);
      }
   }
}
