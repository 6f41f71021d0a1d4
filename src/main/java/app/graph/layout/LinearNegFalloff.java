/*
 * Falls linearly from 1 at x 0 to 0 at x 1 and stays 0 from there, so x 0.25 gives 0.75.
 */
package app.graph.layout;

import app.table.ConstantTable;

class LinearNegFalloff implements Curve {
  private static final long key =
      ConstantTable.wrap(1677085866537251635L, -4384520311261583506L, null)
          .step(194024396274404L);

  public double value(double x) {
    return isZeroAt(x) ? 0 : 1 - x;
  }

  public boolean isZeroAt(double x) {
    return x >= 1;
  }

  public String getName() {
    return "Linear Neg";
  }
}
