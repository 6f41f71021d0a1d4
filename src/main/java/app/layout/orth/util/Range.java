package app.layout.orth.util;

/**
 * A closed stretch min..max of one coordinate.
 */
class Range {
   private final double min;
   private final double max;

   Range(double min, double max) {
      this.min = min;
      this.max = max;
   }

   double min() {
      return this.min;
   }

   double max() {
      return this.max;
   }
}
