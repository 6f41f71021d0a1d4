package app.layout.orth.util;

import app.graph.Edge;

/**
 * A fixed edge's run through a cell: the sides and spans where it enters and leaves, and the index
 * of its first segment on the edge's path.
 */
class Connector {
   final Edge edge;
   final Node cell;
   final AnchorKind entry;
   final AnchorKind exit;
   final Span entrySpan;
   final Span exitSpan;
   private final int order;

   Connector(Edge edge, Node cell, AnchorKind entry, AnchorKind exit, Span entrySpan, Span exitSpan, int order) {
      this.edge = edge;
      this.cell = cell;
      this.entry = entry;
      this.exit = exit;
      this.entrySpan = entrySpan;
      this.exitSpan = exitSpan;
      this.order = order;
   }

   /** The segment index along the edge's path. */
   int getOrder() {
      return this.order;
   }
}
