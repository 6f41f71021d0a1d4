package app.layout.orth.util;

/**
 * Further weights of a {@link PenaltyConfig}, copied with the config: the weight of a node label
 * that a route crosses, per unit of label width ({@link LabelCrossingPenalty}).
 */
public class PenaltySettings {
   private double labelCrossingWeight = 1.0D;

   public double getLabelCrossingWeight() {
      return this.labelCrossingWeight;
   }

   public PenaltySettings copy() {
      PenaltySettings result = new PenaltySettings();
      result.labelCrossingWeight = this.labelCrossingWeight;
      return result;
   }
}
