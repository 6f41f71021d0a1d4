package app.graph.layout;

import app.graph.NodeCursor;
import app.layout.grid.CellSpec;
import app.layout.grid.GridBand;
import app.layout.grid.GroupBoundsData;
import app.layout.grid.GroupRectangle;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps the nodes of a partition grid (app.layout.grid) in their cells while the engine runs. Its
 * step (NodeLayoutStep) adds a dummy node for each border between columns and between rows,
 * ties each node to its cell and, after the run, reads the borders back into the grid's columns
 * and rows. After every step, apply packs the columns from left to right and the rows from top to
 * bottom, starting at the offset: each is as large as its nodes plus its insets, and at least its
 * minimum size, and its nodes move into it together. Deferred nodes (NodeChecks) stay where they
 * are during the run; GraphLayouter puts them into their cells at the end.
 */
class GridSupport implements LayoutAction {
   private GroupBoundsData grid;
   private GroupRectangle[] columns;
   private CellSpec[] rows;
   private ColumnBorder[] columnBorders;
   private RowBorder[] rowBorders;
   private HashMap assignments;
   private double offset;
   private double[] columnShift;
   private double[] rowShift;

   /** Joins the grid support to the engine; it does nothing on a graph without a grid. */
   GridSupport(LayoutEngine engine) {
      NodeLayoutStep step = new NodeLayoutStep(this);
      engine.addListener(step);
      engine.addInitAction(step);
      engine.addPostAction(this);
   }

   public void apply(RunContext context, GraphLayoutInfo info) {
      if (this.grid == null) {
         return;
      }
      this.columnShift = this.pack(this.columnBorders, false);
      this.rowShift = this.pack(this.rowBorders, true);
      // in the graph's node order, so that runs repeat exactly
      for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
         GridAssignment assignment = (GridAssignment) this.assignments.get(info.getLayoutNode(nc.node()));
         if (assignment != null) {
            assignment.place();
         }
      }
   }

   /**
    * Sets the borders of one axis so that each column (row) holds its nodes, and returns how far
    * the nodes of each must move.
    */
   private double[] pack(GridBorder[] borders, boolean vertical) {
      int count = borders.length - 1;
      double[] low = new double[count];
      double[] high = new double[count];
      Arrays.fill(low, Double.MAX_VALUE);
      Arrays.fill(high, -Double.MAX_VALUE);
      for (Object o : this.assignments.values()) {
         GridAssignment assignment = (GridAssignment) o;
         int index = vertical ? assignment.getRow() : assignment.getColumn();
         LayoutNode node = assignment.getNode();
         if (index >= 0 && !NodeChecks.isDeferred(node)) {
            low[index] = Math.min(low[index], vertical ? node.getMinY() : node.getMinX());
            high[index] = Math.max(high[index], vertical ? node.getMaxY() : node.getMaxX());
         }
      }
      double[] shift = new double[count];
      double start = this.offset;
      for (int i = 0; i < count; i++) {
         borders[i].setStart(start);
         GridBand band = borders[i].getAfter();
         double size = band.getMinimumSize();
         if (low[i] <= high[i]) {
            shift[i] = start + band.getLeadingInset() - low[i];
            size = Math.max(size, high[i] - low[i] + band.getLeadingInset() + band.getTrailingInset());
         }
         start += size;
      }
      borders[count].setStart(start);
      return shift;
   }

   static GroupBoundsData getGrid(GridSupport support) {
      return support.grid;
   }

   static void setGrid(GridSupport support, GroupBoundsData grid) {
      support.grid = grid;
   }

   static GroupRectangle[] getColumns(GridSupport support) {
      return support.columns;
   }

   static void setColumns(GridSupport support, GroupRectangle[] columns) {
      support.columns = columns;
   }

   static CellSpec[] getRows(GridSupport support) {
      return support.rows;
   }

   static void setRows(GridSupport support, CellSpec[] rows) {
      support.rows = rows;
   }

   static ColumnBorder[] getColumnBorders(GridSupport support) {
      return support.columnBorders;
   }

   static void setColumnBorders(GridSupport support, ColumnBorder[] borders) {
      support.columnBorders = borders;
   }

   static RowBorder[] getRowBorders(GridSupport support) {
      return support.rowBorders;
   }

   static void setRowBorders(GridSupport support, RowBorder[] borders) {
      support.rowBorders = borders;
   }

   static HashMap getAssignments(GridSupport support) {
      return support.assignments;
   }

   static void setAssignments(GridSupport support, HashMap assignments) {
      support.assignments = assignments;
   }

   /** The column at the index; null before the first and after the last. */
   static GroupRectangle getColumn(GridSupport support, int index) {
      return index < 0 || index >= support.columns.length ? null : support.columns[index];
   }

   /** The row at the index; null before the first and after the last. */
   static CellSpec getRow(GridSupport support, int index) {
      return index < 0 || index >= support.rows.length ? null : support.rows[index];
   }

   /** Where the first column and the first row start. */
   static void setOffset(GridSupport support, double offset) {
      support.offset = offset;
   }

   static double[] getColumnShift(GridSupport support) {
      return support.columnShift;
   }

   static double[] getRowShift(GridSupport support) {
      return support.rowShift;
   }
}
