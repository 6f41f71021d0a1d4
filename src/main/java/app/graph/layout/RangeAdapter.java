package app.graph.layout;

/**
 * Presents a grid row as a RangeModel. getExtent reads the minimum size, while setExtent writes
 * the actual size, which is read back through getValue.
 */
class RangeAdapter implements RangeModel {
   private final app.layout.grid.CellSpec group;

   RangeAdapter(app.layout.grid.CellSpec group) {
      this.group = group;
   }

   public double getMinimum() {
      return this.group.getPosition();
   }

   public double getLower() {
      return this.group.getTopInset();
   }

   public double getUpper() {
      return this.group.getBottomInset();
   }

   public void setMinimum(double value) {
      this.group.setPosition(value);
   }

   public double getExtent() {
      return this.group.getMinimumSize();
   }

   public void setExtent(double value) {
      this.group.setSize(value);
   }

   public double getValue() {
      return this.group.getSize();
   }
}
