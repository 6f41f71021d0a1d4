package app.graph.layout;

/**
 * The strategy of an AdaptiveForce at low energy.
 */
class LowEnergyForce extends ForceStrategy {
   LowEnergyForce(AdaptiveForce owner, Object access) {
      super(owner, 0.0D, new SqrtNegFalloff());
   }
}
