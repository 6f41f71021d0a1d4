package app.graph.layout;

/**
 * The strategy of an AdaptiveForce at high energy: the strongest shake, which also lifts nodes
 * off the plane, and no pull back onto it.
 */
class HighEnergyForce extends ForceStrategy {
   HighEnergyForce(AdaptiveForce owner, Object access) {
      super(owner, 0.05D, null);
   }
}
