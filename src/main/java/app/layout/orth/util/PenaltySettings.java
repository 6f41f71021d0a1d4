package app.layout.orth.util;

/**
 * Further weights of a {@link PenaltyConfig}; it has none of its own yet beyond being copied with
 * the config.
 */
public class PenaltySettings {
   public PenaltySettings copy() {
      return new PenaltySettings();
   }
}
