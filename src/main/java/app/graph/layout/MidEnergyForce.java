package app.graph.layout;

/**
 * The strategy of an AdaptiveForce at mid energy: a small shake and a pull onto the plane of
 * 1 - energy.
 */
class MidEnergyForce extends ForceStrategy {
   MidEnergyForce(AdaptiveForce owner, Object access) {
      super(owner, 0.01D, new LinearNegFalloff());
   }
}
