package app.layout.orth.util;

/**
 * Where a run of a path meets the border of a cell: the side and the (point) span there. Once
 * assigned, it knows its connector and the cell that owns it.
 */
class Endpoint {
   final AnchorKind side;
   final Span span;
   Connector assignment;
   Node owner;

   Endpoint(AnchorKind side, Span span, Marker tag) {
      this.side = side;
      this.span = span;
   }

   Connector getAssignment() {
      return this.assignment;
   }

   Node getOwner() {
      return this.owner;
   }
}
