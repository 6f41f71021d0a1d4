package app.graph.layout;

import app.layout.grid.FlagValue;

/**
 * Ties a node of the run to the partition grid: a border's dummy node to its border (as start and
 * end), any other node to the column and row of its cell (none without a cell).
 */
class GridAssignment {
   private final GridSupport owner;
   private final LayoutNode node;
   private final GridBorder border;
   private final int column;
   private final int row;

   GridAssignment(GridSupport owner, LayoutNode node, GridBorder start, GridBorder end) {
      this.owner = owner;
      this.node = node;
      this.border = start;
      this.column = -1;
      this.row = -1;
   }

   GridAssignment(GridSupport owner, LayoutNode node, FlagValue cell) {
      this.owner = owner;
      this.node = node;
      this.border = null;
      this.column = cell == null ? -1 : cell.getColumn().getIndex();
      this.row = cell == null ? -1 : cell.getRow().getIndex();
   }

   LayoutNode getNode() {
      return this.node;
   }

   int getColumn() {
      return this.column;
   }

   int getRow() {
      return this.row;
   }

   /**
    * Puts a dummy node on its border, and moves any other node with its column and row by the
    * owner's last shifts. Deferred nodes stay.
    */
   void place() {
      if (this.border != null) {
         this.border.placeNode();
      } else if (!NodeChecks.isDeferred(this.node)) {
         if (this.column >= 0) {
            this.node.setX(this.node.getCenterX() + GridSupport.getColumnShift(this.owner)[this.column]);
         }
         if (this.row >= 0) {
            this.node.setY(this.node.getCenterY() + GridSupport.getRowShift(this.owner)[this.row]);
         }
      }
   }
}
