package app.graph.layout;

/**
 * The strategy of an AdaptiveForce at high energy.
 */
class HighEnergyForce extends ForceStrategy {
   HighEnergyForce(AdaptiveForce owner, Object access) {
      super(owner, 0.05D, null);
   }
}
