/*
 * Holds layout measurements: totalExtent sums the leading, middle and trailing parts, while size
 * is fixed at construction and box and owner start unset.
 */
package app.layout2;

import app.graph.ItemList;

public class BoxMetrics {
   ItemList items;
   public double leading;
   public double middle;
   public double trailing;
   public double size;
   double extent;
   boolean marked;
   RectBox box;
   BoxOwner owner;
   double start;
   double end;

   BoxMetrics(double size) {
      marked = false;
      box = null;
      owner = null;
      this.size = size;
      items = new ItemList();
   }

   public double totalExtent() {
      return leading + middle + trailing;
   }
}
