package app.graph.layout;

/**
 * The strategy of an AdaptiveForce at low energy: no shake and a pull onto the plane of
 * sqrt(1 - energy).
 */
class LowEnergyForce extends ForceStrategy {
   LowEnergyForce(AdaptiveForce owner, Object access) {
      super(owner, 0.0D, new SqrtNegFalloff());
   }
}
