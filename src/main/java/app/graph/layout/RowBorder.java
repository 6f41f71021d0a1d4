package app.graph.layout;

import app.layout.grid.CellSpec;

/**
 * The border above row index (below the last row for index = row count). Its dummy node lies on
 * it along y.
 */
class RowBorder extends GridBorder {
   RowBorder(LayoutNode node, int index, CellSpec before, CellSpec after, Object access) {
      super(node, after);
   }

   void placeNode() {
      this.node.setY(this.start);
   }
}
