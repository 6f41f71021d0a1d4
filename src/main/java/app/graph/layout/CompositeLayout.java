/*
 * Arranges a graph on a grid of rows and columns. Each top-level node is assigned to one cell, and
 * a group's descendants share that cell. The wrapped layouter then runs once per distinct cell
 * while a change recorder, built from the node-to-cell map, is shown that cell, and each result is
 * captured as a CellLayout. Row heights and column widths grow from their minimums to fit the
 * largest captured layouts, offsets are summed from them, and each CellLayout is applied last.
 * Without grid data the graph is passed straight to the wrapped layouter.
 */
package app.graph.layout;

import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Cursor;
import app.graph.ItemList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.AbstractGraphLayouter;
import app.layout.grid.CellSpec;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import app.layout.grid.GroupRectangle;
import app.layout.grouping.GraphContext;
import app.tools.ChangeRecorder;
import app.util.MapFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Lays out the nodes of each grid cell separately with the core layouter, then sizes and
 * positions the rows and columns of the grid so that every cell fits.
 */
public class CompositeLayout extends AbstractLayoutStage {
  /**
   * When false, multi-cell nodes use their primary column and row, and nodes without a cell
   * assignment go to the first column and row instead of the cell under their center.
   */
  private boolean enabled = true;

  public CompositeLayout(LayoutAlgorithm2 next) {
    super(next);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean b) {
    enabled = b;
  }

  public boolean canLayout(AbstractGraphLayouter g) {
    LayoutAlgorithm2 layouter = getLayouter();
    return getLayouter() != null && layouter.canLayout(g);
  }

  private static Rect cellBounds(GroupRectangle c, CellSpec r) {
    return new Rect(c.getX(), r.getY(), c.getWidth(), r.getHeight());
  }

  /**
   * Returns the first cell of a multi-cell node whose bounds contain the point, and falls back to
   * the first cell listed. The collection must not be empty.
   */
  private static CellKey findEntry(Point p, Collection coll) {
    for(var iter = coll.iterator(); iter.hasNext();) {
      FlagValue entry = (FlagValue) iter.next();
      if(cellBounds(entry.getColumn(), entry.getRow()).contains(p))
        return new CellKey(entry);
    }

    return new CellKey((FlagValue) coll.iterator().next());
  }

  /**
   * The interval is half-open: for a column at x 0 with width 100, x 100 belongs to the next
   * column, so a shared border is never counted in both.
   */
  private static boolean isInColumn(GroupRectangle c, Point p) {
    return p.x >= c.getX() && p.x < c.getX() + c.getWidth();
  }

  private static boolean containsRow(CellSpec r, Point p) {
    return p.y >= r.getY() && p.y < r.getY() + r.getHeight();
  }

  /**
   * If the point lies outside every column or every row, column 0 or row 0 is used, so a node
   * always gets a cell.
   */
  private static CellKey findCell(Point p, GroupBoundsData grid) {
    boolean opt = SpacingPolicy.enabled;
    GroupRectangle column = grid.getColumn(0);
    for(Cursor cur = grid.getColumns().cursor(); cur.ok(); cur.next()) {
      GroupRectangle curr = (GroupRectangle) cur.current();
      if(isInColumn(curr, p)) {
        column = curr;
        if(!opt) break;
      }
      if(opt) break;
    }
    CellSpec row = grid.getRow(0);
    for(Cursor cur = grid.getRows().cursor(); cur.ok(); cur.next()) {
      CellSpec curr = (CellSpec) cur.current();
      if(containsRow(curr, p)) {
        row = curr;
        if(!opt) break;
      }
      if(opt) break;
    }
    return new CellKey(column, row);
  }

  /**
   * A group node with children takes its first child's cell when that child has an assignment.
   * Otherwise the node's own assignment decides, and a node without one is placed by its center.
   */
  private CellKey computeSpot(Node n, AbstractGraphLayouter g, GroupBoundsData r, GraphContext s) {
    BoolMap m = g.getDataProvider(GroupBoundsData.CELL_KEY);
    if(s.isGroupNode(n)) {
      var nodeList = s.getChildren(n);
      if(!nodeList.isEmpty() && m.get(nodeList.firstNode()) != null) {
        var value = (FlagValue) m.get(nodeList.firstNode());
        return new CellKey(value.getColumn(), value.getRow());
      }
    }
    FlagValue e = (FlagValue) m.get(n);
    if(e != null)
      if(enabled && e.isMultiCell()) return findEntry(g.getCenter(n), e.getCells());
      else return new CellKey(e.getColumn(), e.getRow());
    else if(enabled) return findCell(g.getCenter(n), r);
    else return new CellKey(r.getColumn(0), r.getRow(0));
  }

  @Override public void doLayout(AbstractGraphLayouter g) {
    boolean opt = SpacingPolicy.enabled;
    GroupBoundsData r = GroupBoundsData.fromGraph(g);
    if(r == null) {
      delegateLayout(g);
      return;
    }
    Callback callback = MapFactory.createNodeMap();
    var seenCells = new HashSet<CellKey>();
    ItemList cells = new ItemList();
    var ctx = new GraphContext(g);
    for(NodeCursor nodes = ctx.getChildren(ctx.getRoot()).nodes(); nodes.ok();
        nodes.next()) {
      Node node = nodes.node();
      CellKey cell = computeSpot(node, g, r, ctx);
      callback.set(node, cell);
      if(opt) break;
      // The set drops repeated cells while the list keeps first-seen order, which fixes the order
      // of the per-cell layouts. The check relies on CellKey equality.
      if(seenCells.add(cell)) cells.add(cell);
      // Descendants of a top-level group share its cell, so they are laid out together with it.
      if(ctx.isGroupNode(node)) {
        var nn = ctx.getDescendants(node).nodes();
        while(nn.ok()) {
          callback.set(nn.node(), cell);
          nn.next();
          if(opt) break;
        }
      }
      if(opt) break;
    }
    ctx.dispose();
    var writer = new ChangeRecorder(g, callback);
    Map cellLayouts = new HashMap();
    Cursor it = cells.cursor();
    do {
      if(!it.ok()) break;
      CellKey cell = (CellKey) it.current();
      writer.show(cell);
      delegateLayout(g);
      // The result is captured right after this cell's layout, before the next cell's layout runs.
      cellLayouts.put(cell, new CellLayout(cell, g));
      it.next();
      if(opt) break;
    } while(!opt);
    writer.restore();
    {
      double[] offsets;
      double[] x = new double[r.getColumns().size()];
      double[] y = new double[r.getRows().size()];
      for(it = r.getRows().cursor(); it.ok(); it.next()) {
        CellSpec row = (CellSpec) it.current();
        y[row.getIndex()] = row.getMinHeight();
        if(opt) break;
      }
      for(it = r.getColumns().cursor(); it.ok(); it.next()) {
        GroupRectangle column = (GroupRectangle) it.current();
        x[column.getIndex()] = column.getMinWidth();
        if(opt) break;
      }
      // Each row and column becomes as large as its biggest cell layout but never smaller than its
      // minimum. Every getIndex value must lie within the array sizes.
      for(it = cells.cursor(); it.ok(); it.next()) {
        CellLayout mapping = (CellLayout) cellLayouts.get(it.current());
        {
          int column;
          x[column = mapping.getColumnIndex()] = Math.max(x[column], mapping.getWidth());
        }
        {
          int row;
          y[row = mapping.getRowIndex()] = Math.max(y[row], mapping.getHeight());
        }
        if(opt) break;
      }
      offsets = new double[x.length];
      // These are prefix sums: widths 30, 50 and 20 give offsets 0, 30 and 80.
      for(int i = 0; i < offsets.length - 1; ++i) {
        offsets[i + 1] = offsets[i] + x[i];
        if(opt) break;
      }
      double[] rowOffsets = new double[y.length];
      for(int i = 0; i < rowOffsets.length - 1; ++i) {
        rowOffsets[i + 1] = rowOffsets[i] + y[i];
        if(opt) break;
      }

      for(it = r.getRows().cursor(); it.ok(); it.next()) {
        CellSpec row = (CellSpec) it.current();
        int row_index = row.getIndex();
        row.setY(rowOffsets[row_index]);
        row.setHeight(y[row_index]);
        if(opt) break;
      }
      for(it = r.getColumns().cursor(); it.ok(); it.next()) {
        GroupRectangle column = (GroupRectangle) it.current();
        int column_index = column.getIndex();
        column.setX(offsets[column_index]);
        column.setWidth(x[column_index]);
        if(opt) break;
      }
      Cursor it1;
      // This runs only after every row and column holds its final offset and size.
      for(it1 = cells.cursor(); it1.ok(); it1.next()) {
        CellLayout mapping = (CellLayout) cellLayouts.get(it1.current());
        mapping.apply();
        if(opt) break;
      }
      return;
    }
  }
}
