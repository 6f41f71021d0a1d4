/*
 * Keeps grid columns and rows in a layout by turning each grid border into a dummy node the force
 * layout can move. captureBounds must run first: it reads the grid from the graph, indexes its
 * columns and rows, and adds one dummy node per border. apply then wraps those nodes in column and
 * row borders and registers a grid assignment for each border and for every node that is not
 * ignored. applyPositions turns the final border positions back into column and row positions and
 * sizes, removes the dummy nodes, and stretches the outer columns and rows over the graph bounds.
 * It then clears the shared grid state, so later calls do nothing until captureBounds runs again.
 */
package app.graph.layout;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

final class NodeLayoutStep implements LayoutStage, GraphStage {
   /**
    * Dummy nodes for the row borders, one more than the row count. Entry i marks where row i
    * starts and row i-1 ends.
    */
   private app.graph.Node[] rowBorderNodes;
   /**
    * Dummy nodes for the column borders, using the same indexing as the row borders.
    */
   private app.graph.Node[] columnBorderNodes;
   /**
    * Set once apply meets any deferred node, and passed to applyLayout.
    */
   private boolean anyDeferred;
   private app.graph.Callback deferredFlags;
   private final GridSupport owner;

   NodeLayoutStep(GridSupport owner) {
      this.owner = owner;
   }

   /**
    * The column and row arrays and both border arrays filled by apply must be present. Column i
    * lies between border i and border i+1.
    */
   public void applyPositions(app.layout.AbstractGraphLayouter graph) {
      boolean alternate = ControlFlags.enabled;
      if(GridSupport.getGrid(this.owner) == null) {
         return;
      }

      int column = 0;
      int comparison;
      while(true) {
         if(column < GridSupport.getColumns(this.owner).length) {
            app.layout.grid.GroupRectangle current = GridSupport.getColumns(this.owner)[column];
            // The column takes its position and size from the two borders around it. A negative
            // gap between borders is stored as size 0.
            current.setPosition(GridSupport.getColumnBorders(this.owner)[column].getStart());
            double available = GridSupport.getColumnBorders(this.owner)[column + 1].getStart() - GridSupport.getColumnBorders(this.owner)[column].getStart();
            current.setSize(Math.max(0.0D, available));
            double minimum = current.getMinimumSize();
            comparison = available < minimum?-1:(available == minimum?0:1);
            if(alternate) {
               break;
            }

            // a column narrower than its minimum pushes the next border outwards
            if(comparison < 0) {
               // Example: borders at 0 and 30 with a minimum of 50 give an end of 50. The next
               // border moves to 50 and the column size becomes 50, and the next column then
               // measures from the moved border.
               double end = GridSupport.getColumnBorders(this.owner)[column].getStart() + current.getMinimumSize();
               if(end > GridSupport.getColumnBorders(this.owner)[column + 1].start) {
                  GridSupport.getColumnBorders(this.owner)[column + 1].setStart(end);
                  current.setSize(Math.max(0.0D, current.getMinimumSize()));
               }
            }

            ++column;
            if(!alternate) {
               continue;
            }
         }

         comparison = 0;
         break;
      }

      // The column loop leaves comparison at 0, so the row pass starts at index 0.
      int row = comparison;
      int rowComparison;
      while(true) {
         if(row < GridSupport.getRows(this.owner).length) {
            app.layout.grid.CellSpec current = GridSupport.getRows(this.owner)[row];
            current.setPosition(GridSupport.getRowBorders(this.owner)[row].getStart());
            double available = GridSupport.getRowBorders(this.owner)[row + 1].getStart() - GridSupport.getRowBorders(this.owner)[row].getStart();
            current.setSize(Math.max(0.0D, available));
            double minimum = current.getMinimumSize();
            rowComparison = available < minimum?-1:(available == minimum?0:1);
            if(alternate) {
               break;
            }

            // Rows follow the same minimum-size rule, pushing the next row border outwards.
            if(rowComparison < 0) {
               double end = GridSupport.getRowBorders(this.owner)[row].getStart() + current.getMinimumSize();
               if(end > GridSupport.getRowBorders(this.owner)[row + 1].start) {
                  GridSupport.getRowBorders(this.owner)[row + 1].setStart(end);
                  current.setSize(Math.max(0.0D, current.getMinimumSize()));
               }
            }

            ++row;
            if(!alternate) {
               continue;
            }
         }

         rowComparison = 0;
         break;
      }

      int index = rowComparison;

      // The dummy border nodes are removed before the bounds are measured, so only real nodes and
      // edges count.
      while(true) {
         if(index < this.columnBorderNodes.length) {
            graph.removeNode(this.columnBorderNodes[index]);
            ++index;
            if(alternate) {
               break;
            }

            if(!alternate) {
               continue;
            }
         }

         index = 0;
         break;
      }

      app.layout.AbstractGraphLayouter target;
      while(true) {
         if(index < this.rowBorderNodes.length) {
            target = graph;
            if(alternate) {
               break;
            }

            target.removeNode(this.rowBorderNodes[index]);
            ++index;
            if(!alternate) {
               continue;
            }
         }

         target = graph;
         break;
      }

      Rectangle2D bounds = app.layout.BoundsCalculator.calculateBounds(target, graph.nodes(), graph.edges(), true);
      app.layout.grid.GroupRectangle firstColumn = GridSupport.getColumns(this.owner)[0];
      double columnEnd = firstColumn.getPosition() + firstColumn.getSize();
      // The first column can only grow leftwards to cover the content plus its left inset, and its
      // start never exceeds its end minus its minimum. Example: end 180, content minX 90, inset 5
      // and minimum 50 give a start of min(85, 130) = 85 and a size of 95.
      double columnStart = Math.min(bounds.getMinX() - firstColumn.getLeftInset(), columnEnd - firstColumn.getMinimumSize());
      firstColumn.setPosition(columnStart);
      firstColumn.setSize(Math.max(0.0D, columnEnd - columnStart));
      app.layout.grid.GroupRectangle lastColumn = GridSupport.getColumns(this.owner)[GridSupport.getColumns(this.owner).length - 1];
      // The last column keeps its position and its size becomes the distance to the content's
      // right edge plus inset, but never less than its minimum.
      lastColumn.setSize(Math.max(lastColumn.getMinimumSize(), bounds.getMaxX() + lastColumn.getRightInset() - lastColumn.getPosition()));
      app.layout.grid.CellSpec firstRow = GridSupport.getRows(this.owner)[0];
      double rowEnd = firstRow.getPosition() + firstRow.getSize();
      // The first and last rows are fitted vertically in the same way as the outer columns.
      double rowStart = Math.min(bounds.getMinY() - firstRow.getTopInset(), rowEnd - firstRow.getMinimumSize());
      firstRow.setPosition(rowStart);
      firstRow.setSize(Math.max(0.0D, rowEnd - rowStart));
      app.layout.grid.CellSpec lastRow = GridSupport.getRows(this.owner)[GridSupport.getRows(this.owner).length - 1];
      lastRow.setSize(Math.max(lastRow.getMinimumSize(), bounds.getMaxY() + lastRow.getBottomInset() - lastRow.getPosition()));
      GraphLayouter.applyLayout(graph, this.anyDeferred, null, null);
      // Releasing the grid state here makes later apply and applyPositions calls return early
      // until captureBounds runs again.
      this.columnBorderNodes = null;
      this.rowBorderNodes = null;
      GridSupport.setColumns(this.owner, null);
      GridSupport.setRows(this.owner, null);
      GridSupport.setColumnBorders(this.owner, null);
      GridSupport.setRowBorders(this.owner, null);
      GridSupport.setGrid(this.owner, null);
      this.deferredFlags = null;
   }

   /**
    * Reads the grid from the graph and adds one dummy node per border to it. With no grid, nothing
    * is created and the other two methods return early.
    */
   public void captureBounds(app.layout.AbstractGraphLayouter graph) {
      boolean alternate = ControlFlags.enabled;
      GridSupport.setGrid(this.owner, app.layout.grid.GroupBoundsData.fromGraph(graph));
      if(GridSupport.getGrid(this.owner) == null) {
         return;
      }

      int columnCount = GridSupport.getGrid(this.owner).getColumns().size();
      GridSupport.setColumns(this.owner, new app.layout.grid.GroupRectangle[columnCount]);
      app.graph.Cursor columns = GridSupport.getGrid(this.owner).getColumns().cursor();
      GridSupport support;

      while(true) {
         if(columns.ok()) {
            app.layout.grid.GroupRectangle column = (app.layout.grid.GroupRectangle)columns.current();
            support = this.owner;
            if(alternate) {
               break;
            }

            // Each column is stored at its own index rather than in cursor order, so indexes are
            // expected to be unique and run from 0 to the count minus 1.
            GridSupport.getColumns(support)[column.getIndex()] = column;
            columns.next();
            if(!alternate) {
               continue;
            }
         }

         support = this.owner;
         break;
      }

      int rowCount = GridSupport.getGrid(support).getRows().size();
      GridSupport.setRows(this.owner, new app.layout.grid.CellSpec[rowCount]);
      app.graph.Cursor rows = GridSupport.getGrid(this.owner).getRows().cursor();

      while(true) {
         if(rows.ok()) {
            app.layout.grid.CellSpec row = (app.layout.grid.CellSpec)rows.current();
            GridSupport.getRows(this.owner)[row.getIndex()] = row;
            rows.next();
            if(alternate) {
               break;
            }

            if(!alternate) {
               continue;
            }
         }

         // one dummy node for each border between columns
         this.columnBorderNodes = new app.graph.Node[columnCount + 1];
         break;
      }

      int index = 0;

      while(true) {
         if(index < this.columnBorderNodes.length) {
            // These nodes are added to the graph itself, and applyPositions removes them again.
            this.columnBorderNodes[index] = graph.createNode();
            ++index;
            if(alternate) {
               break;
            }

            if(!alternate) {
               continue;
            }
         }

         // one dummy node for each border between rows
         this.rowBorderNodes = new app.graph.Node[rowCount + 1];
         break;
      }

      int rowIndex = 0;

      while(rowIndex < this.rowBorderNodes.length) {
         this.rowBorderNodes[rowIndex] = graph.createNode();
         ++rowIndex;
         if(alternate) {
            break;
         }
      }

   }

   /**
    * Needs the dummy nodes from captureBounds. It builds the border objects that applyPositions
    * later reads.
    */
   public void apply(ForceContext context, GraphLayoutInfo info) {
      boolean alternate = ControlFlags.enabled;
      if(GridSupport.getGrid(this.owner) == null) {
         return;
      }

      GridSupport.setAssignments(this.owner, new HashMap());
      GridSupport.setColumnBorders(this.owner, new ColumnBorder[this.columnBorderNodes.length]);
      int index = 0;

      while(true) {
         if(index < this.columnBorderNodes.length) {
            LayoutNode node = info.getLayoutNode(this.columnBorderNodes[index]);
            node.markColumnBorder();
            // Border i separates column i-1 from column i. The outermost borders ask for indexes
            // -1 and columnCount.
            ColumnBorder border = new ColumnBorder(node, index, GridSupport.getColumn(this.owner, index - 1), GridSupport.getColumn(this.owner, index), null);
            GridSupport.getColumnBorders(this.owner)[index] = border;
            // A border node is assigned with its own border as both its start and its end.
            GridSupport.getAssignments(this.owner).put(node, new GridAssignment(this.owner, node, border, border));
            ++index;
            if(alternate) {
               break;
            }

            if(!alternate) {
               continue;
            }
         }

         GridSupport.setRowBorders(this.owner, new RowBorder[this.rowBorderNodes.length]);
         break;
      }

      int rowIndex = 0;

      while(true) {
         if(rowIndex < this.rowBorderNodes.length) {
            LayoutNode node = info.getLayoutNode(this.rowBorderNodes[rowIndex]);
            node.markRowBorder();
            RowBorder border = new RowBorder(node, rowIndex, GridSupport.getRow(this.owner, rowIndex - 1), GridSupport.getRow(this.owner, rowIndex), null);
            GridSupport.getRowBorders(this.owner)[rowIndex] = border;
            GridSupport.getAssignments(this.owner).put(node, new GridAssignment(this.owner, node, border, border));
            ++rowIndex;
            if(alternate) {
               break;
            }

            if(!alternate) {
               continue;
            }
         }

         GridSupport.setOffset(this.owner, 0.0D);
         break;
      }

      app.layout.AbstractGraphLayouter graph = info.getGraph();
      // Each real node's cell comes from the NODE_CELL_KEY provider of the grid data.
      app.graph.BoolMap cells = graph.getDataProvider(app.layout.grid.GroupBoundsData.NODE_CELL_KEY);
      this.deferredFlags = app.util.MapFactory.createHashMap();
      app.graph.NodeCursor cursor = graph.nodes();

      while(cursor.ok()) {
         app.graph.Node vertex = cursor.node();
         LayoutNode node = info.getLayoutNode(vertex);
         boolean deferred = NodeChecks.isDeferred(node);
         // The flag of every node is recorded, including ignored nodes, which get no grid
         // assignment below.
         this.deferredFlags.setBool(vertex, deferred);
         this.anyDeferred = this.anyDeferred || deferred;
         if(!NodeChecks.isIgnored(node)) {
            app.layout.grid.FlagValue cell = (app.layout.grid.FlagValue)cells.get(vertex);
            GridSupport.getAssignments(this.owner).put(node, new GridAssignment(this.owner, node, cell));
         }

         cursor.next();
         if(alternate) {
            break;
         }
      }

   }
}
