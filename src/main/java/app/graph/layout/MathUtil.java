package app.graph.layout;

/**
 * Small numeric helpers of the forces.
 */
class MathUtil {
   /** x to the power n, for n >= 0, by repeated squaring. */
   static double pow(double x, int n) {
      double result = 1.0D;
      for (double base = x; n > 0; n >>= 1, base *= base) {
         if ((n & 1) != 0) {
            result *= base;
         }
      }
      return result;
   }
}
