/*
 * Returns the square root of 1 - x below x 1 and 0 from there, so x 0.75 gives 0.5.
 */
package app.graph.layout;

import app.table.ConstantTable;

class SqrtNegFalloff implements Curve {
  private static final long key =
      ConstantTable.wrap(-1301861474104023782L, 5842841774154226022L, null)
          .step(214459130880953L);

  public double value(double x) {
    return isZeroAt(x) ? 0 : Math.sqrt(1 - x);
  }

  public boolean isZeroAt(double x) {
    return x >= 1;
  }

  public String getName() {
    return "Sqrt Neg";
  }
}
