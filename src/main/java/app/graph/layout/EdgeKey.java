/*
 * Value key that pairs a grid column with a grid row for use in hash-based collections. Two keys
 * are equal when both parts are equal, or when both are null, and the hash is 31 times the column
 * hash plus the row hash, with a null part counting as 0.
 */
package app.graph.layout;

class EdgeKey {
   private final app.layout.grid.GroupRectangle column;
   private final app.layout.grid.CellSpec row;

   /**
    * Copies the cell's column and row, so a key built from a cell equals one built directly from
    * that cell's column and row.
    */
   EdgeKey(app.layout.grid.FlagValue cell) {
      this.column = cell.getColumn();
      this.row = cell.getRow();
   }

   EdgeKey(app.layout.grid.GroupRectangle column, app.layout.grid.CellSpec row) {
      this.column = column;
      this.row = row;
   }

   public app.layout.grid.GroupRectangle getColumn() {
      return this.column;
   }

   public app.layout.grid.CellSpec getRow() {
      return this.row;
   }

   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         EdgeKey key = (EdgeKey)other;
         if(this.column != null?!this.column.equals(key.column):key.column != null) {
            return false;
         } else {
            return this.row != null?this.row.equals(key.row):key.row == null;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      int hash = this.column != null?this.column.hashCode():0;
      return 31 * hash + (this.row != null?this.row.hashCode():0);
   }
}
