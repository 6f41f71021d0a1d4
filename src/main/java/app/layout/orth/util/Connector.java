package app.layout.orth.util;

import app.graph.Edge;

/**
 * A fixed edge passing through a cell: the sides and spans where it enters and leaves, and the
 * index of its first segment in the cell along the edge path.
 */
class Connector {
   final Edge edge;
   final Node cell;
   final AnchorKind entrySide;
   final AnchorKind exitSide;
   final Span entry;
   final Span exit;
   final int pathIndex;

   Connector(Edge edge, Node cell, AnchorKind entrySide, AnchorKind exitSide, Span entry, Span exit, int pathIndex) {
      this.edge = edge;
      this.cell = cell;
      this.entrySide = entrySide;
      this.exitSide = exitSide;
      this.entry = entry;
      this.exit = exit;
      this.pathIndex = pathIndex;
   }
}
