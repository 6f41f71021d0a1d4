package app.layout.orth.util;

/**
 * A stretch from..to along one side of a cell, lying at the coordinate at: on a vertical side at
 * x = at, on a horizontal one at y = at.
 */
class Span {
   final double from;
   final double to;
   final double at;
   final boolean vertical;

   Span(double from, double to, double at, boolean vertical) {
      this.from = from;
      this.to = to;
      this.at = at;
      this.vertical = vertical;
   }
}
