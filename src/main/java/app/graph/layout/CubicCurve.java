package app.graph.layout;

import app.table.ConstantTable;

class CubicCurve implements Curve {
   private static final long SEED = ConstantTable.wrap(1201193708797165699L, -1435555508230899502L, null).resolve(100418544780831L);

   /**
    * Zero for any input that isZeroAt accepts, so value(2) is 8 and value(-2) is 0.
    */
   public double value(double x) {
      return this.isZeroAt(x) ? 0.0D : x * x * x;
   }

   public boolean isZeroAt(double x) {
      return x <= 0.0D;
   }

   public String getName() {
      long key = SEED ^ 0x70e3ef19cb30L;
      return "Cubic";
   }
}
