/*
 * Holds the tunable routing costs: crossing, bend, short-edge and sharp-bend penalties, plus a
 * mode byte and a PenaltySettings object. Setters replace negative values with the defaults (5,
 * 10, 3 and 3) instead of rejecting them. copy rebuilds a new instance through those same setters,
 * giving it a copy of the settings. SelfCrossingRemovalStage reads the crossing and bend penalties
 * as extra distances at an edge's source and target ends.
 */
package app.layout.orth.util;

import app.table.ConstantTable;

public class PenaltyConfig {
   /**
    * The four accepted values of penaltyMode.
    */
   public static final byte PENALTY_MODE_0 = 0;
   public static final byte PENALTY_MODE_1 = 1;
   public static final byte PENALTY_MODE_2 = 2;
   public static final byte PENALTY_MODE_3 = 3;
   private static final double DEFAULT_CROSSING_PENALTY = 5.0D;
   private static final double DEFAULT_BEND_PENALTY = 10.0D;
   private static final int DEFAULT_SHORT_EDGE_PENALTY = 3;
   private static final int DEFAULT_SHARP_BEND_PENALTY = 3;
   private double crossingPenalty = 5.0D;
   private double bendPenalty = 10.0D;
   private double shortEdgePenalty = 3.0D;
   private double sharpBendPenalty = 3.0D;
   private byte penaltyMode = 0;
   private PenaltySettings penaltySettings = new PenaltySettings();
   private static final long SEED = ConstantTable.wrap(-7424016131179567495L, -870515096937445664L, null).step(11097050924924L);

   public void setCrossingPenalty(double value) {
      // A negative input restores the default, e.g. -1 gives 5, while 0 is kept as 0.
      this.crossingPenalty = value < 0.0D?5.0D:value;
   }

   public double getCrossingPenalty() {
      return this.crossingPenalty;
   }

   public void setBendPenalty(double value) {
      this.bendPenalty = value < 0.0D?10.0D:value;
   }

   public double getBendPenalty() {
      return this.bendPenalty;
   }

   /**
    * The distance a route keeps at its source before it may join others: the crossing penalty,
    * as the self-crossing pass trims the first segment by it.
    */
   public double getSourceDistance() {
      return this.getCrossingPenalty();
   }

   /** The distance at the target: the bend penalty, as the self-crossing pass trims the last segment. */
   public double getTargetDistance() {
      return this.getBendPenalty();
   }

   public double getShortEdgePenalty() {
      return this.shortEdgePenalty;
   }

   public void setShortEdgePenalty(double value) {
      this.shortEdgePenalty = value < 0.0D?3.0D:value;
   }

   public double getSharpBendPenalty() {
      return this.sharpBendPenalty;
   }

   public void setSharpBendPenalty(double value) {
      this.sharpBendPenalty = value < 0.0D?3.0D:value;
   }

   public byte getPenaltyMode() {
      return this.penaltyMode;
   }

   // Unknown modes fall back to 0
   public void setPenaltyMode(byte mode) {
      try {
         switch(mode) {
         // Mode 2 is stored as given, while 7 or -1 reaches default and becomes 0.
         case 0:
         case 1:
         case 2:
         case 3:
            this.penaltyMode = mode;
            if(!EdgeRouter.SINGLE_PASS) {
               break;
            }
         default:
            this.penaltyMode = 0;
         }

      } catch (IllegalArgumentException e) {
         throw e;
      }
   }

   public PenaltySettings getPenaltySettings() {
      return this.penaltySettings;
   }

   public void setPenaltySettings(PenaltySettings settings) {
      long key = SEED ^ 0x108b30fddc95L;

      try {
         // Null is refused with IllegalArgumentException, and the previous settings stay in place.
         if(settings == null) {
            throw new IllegalArgumentException("penaltySettings must not be null");
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      this.penaltySettings = settings;
   }

   /**
    * Values are read through the getters, so a subclass's overrides decide them; a
    * PenaltyConfigView copies into a plain PenaltyConfig holding its computed penalties.
    */
   public PenaltyConfig copy() {
      PenaltyConfig result = new PenaltyConfig();
      result.setCrossingPenalty(this.getCrossingPenalty());
      result.setBendPenalty(this.getBendPenalty());
      result.setShortEdgePenalty(this.getShortEdgePenalty());
      result.setSharpBendPenalty(this.getSharpBendPenalty());
      result.setPenaltyMode(this.getPenaltyMode());
      // The settings go through PenaltySettings.copy rather than sharing the reference.
      result.setPenaltySettings(this.getPenaltySettings().copy());
      return result;
   }
}
