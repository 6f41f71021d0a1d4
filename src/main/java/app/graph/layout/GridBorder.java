package app.graph.layout;

import app.layout.grid.GridBand;

/**
 * A border of the partition grid during a run: where it starts, the column or row that begins at
 * it (null for the last border) and the dummy node that stands for it.
 */
abstract class GridBorder {
   final LayoutNode node;
   private final GridBand after;
   double start;

   GridBorder(LayoutNode node, GridBand after) {
      this.node = node;
      this.after = after;
   }

   double getStart() {
      return this.start;
   }

   void setStart(double start) {
      this.start = start;
   }

   GridBand getAfter() {
      return this.after;
   }

   /** Puts the dummy node on the border. */
   abstract void placeNode();
}
