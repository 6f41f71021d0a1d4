package app.graph.layout;

/**
 * Pairs a column with a row. Two keys are equal when both parts are equal by equals, and either
 * part may be null.
 */
class EdgeKey {
   private final app.layout.grid.GroupRectangle startItem;
   private final app.layout.grid.CellSpec endItem;

   /**
    * The cell must not be null.
    */
   EdgeKey(app.layout.grid.FlagValue cell) {
      this.startItem = cell.getColumn();
      this.endItem = cell.getRow();
   }

   EdgeKey(app.layout.grid.GroupRectangle startItem, app.layout.grid.CellSpec endItem) {
      this.startItem = startItem;
      this.endItem = endItem;
   }

   public app.layout.grid.GroupRectangle getStartItem() {
      return this.startItem;
   }

   public app.layout.grid.CellSpec getEndItem() {
      return this.endItem;
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         EdgeKey key = (EdgeKey)other;
         if(this.startItem != null?!this.startItem.equals(key.startItem):key.startItem != null) {
            return false;
         } else {
            return this.endItem != null?this.endItem.equals(key.endItem):key.endItem == null;
         }
      } else {
         return false;
      }
   }

   /**
    * Consistent with equals: 31 * column hash + row hash, where null counts as 0.
    */
   public int hashCode() {
      int hash = this.startItem != null?this.startItem.hashCode():0;
      return 31 * hash + (this.endItem != null?this.endItem.hashCode():0);
   }
}
