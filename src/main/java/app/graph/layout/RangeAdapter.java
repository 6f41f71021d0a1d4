/*
 * Presents a grid row as a RangeModel. Minimum maps to the row position, lower and upper to the
 * top and bottom insets, and value to the size. The extent reads the minimum size but writes the
 * size.
 */
package app.graph.layout;

class RangeAdapter implements RangeModel {
   private final app.layout.grid.CellSpec row;

   RangeAdapter(app.layout.grid.CellSpec row) {
      this.row = row;
   }

   public double getMinimum() {
      return this.row.getPosition();
   }

   public double getLower() {
      return this.row.getTopInset();
   }

   public double getUpper() {
      return this.row.getBottomInset();
   }

   public void setMinimum(double value) {
      this.row.setPosition(value);
   }

   public double getExtent() {
      return this.row.getMinimumSize();
   }

   public void setExtent(double value) {
      this.row.setSize(value);
   }

   public double getValue() {
      return this.row.getSize();
   }
}
