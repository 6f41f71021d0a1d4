package app.graph.layout;

import app.layout.grid.GroupRectangle;

/**
 * The border before column index (after the last column for index = column count). Its dummy
 * node lies on it along x.
 */
class ColumnBorder extends GridBorder {
   ColumnBorder(LayoutNode node, int index, GroupRectangle before, GroupRectangle after, Object access) {
      super(node, after);
   }

   void placeNode() {
      this.node.setX(this.start);
   }
}
