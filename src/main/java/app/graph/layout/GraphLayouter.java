package app.graph.layout;

import app.graph.DataProvider;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.grid.FlagValue;
import app.layout.grid.GridBand;
import app.layout.grid.GroupBoundsData;

/**
 * Puts nodes into their cells of the partition grid as the grid is now.
 */
final class GraphLayouter {
   private GraphLayouter() {
   }

   /**
    * With deferred nodes, moves each of the nodes (null: all) that lies outside its cell of cells
    * (null: the graph's CELL_KEY provider) the shortest way into it, inside the insets. A node
    * larger than its cell goes to the cell's start. Without deferred nodes every node is in its
    * cell already, and nothing is done.
    */
   static void applyLayout(AbstractGraphLayouter graph, boolean deferred, NodeCursor nodes, DataProvider cells) {
      if (cells == null) {
         cells = graph.getDataProvider(GroupBoundsData.CELL_KEY);
      }
      if (!deferred || cells == null) {
         return;
      }
      for (nodes = nodes == null ? graph.nodes() : nodes; nodes.ok(); nodes.next()) {
         Node v = nodes.node();
         FlagValue cell = (FlagValue) cells.get(v);
         if (cell != null) {
            graph.setNodeLocationXY(v, within(graph.getNodeX(v), graph.getNodeWidth(v), cell.getColumn()),
                  within(graph.getNodeY(v), graph.getNodeHeight(v), cell.getRow()));
         }
      }
   }

   private static double within(double position, double size, GridBand band) {
      double end = band.getPosition() + band.getSize() - band.getTrailingInset() - size;
      return Math.max(band.getPosition() + band.getLeadingInset(), Math.min(position, end));
   }
}
