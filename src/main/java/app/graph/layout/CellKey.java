package app.graph.layout;

/**
 * The key of one cell of the partition grid: its column and row.
 */
class CellKey extends EdgeKey {
   CellKey(app.layout.grid.FlagValue cell) {
      super(cell);
   }

   CellKey(app.layout.grid.GroupRectangle column, app.layout.grid.CellSpec row) {
      super(column, row);
   }
}
