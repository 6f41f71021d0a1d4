package app.layout;

/**
 * The configuration of a label placement: how the label candidates are weighed.
 */
public class LayoutConfig {
    private final WeightFunction weights = new PortCostCalculator();

    /** The weight of each label candidate: the closer to the label's preferred place, the higher. */
    public WeightFunction getWeights() {
        return weights;
    }
}
