package app.graph.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import java.awt.geom.Rectangle2D;

/**
 * The layout of one cell of the partition grid: the nodes the graph shows when it is made and the
 * box around them. apply moves them into the cell, centered.
 */
class CellLayout {
   private final CellKey cell;
   private final AbstractGraphLayouter graph;
   private final NodeList2 nodes;
   private final Rectangle2D box;

   CellLayout(CellKey cell, AbstractGraphLayouter graph) {
      this.cell = cell;
      this.graph = graph;
      this.nodes = new NodeList2(graph.nodes());
      this.box = BoundsCalculator.calcBounds(graph, graph.nodes());
   }

   int getColumnIndex() {
      return this.cell.getColumn().getIndex();
   }

   int getRowIndex() {
      return this.cell.getRow().getIndex();
   }

   double getWidth() {
      return this.box.getWidth();
   }

   double getHeight() {
      return this.box.getHeight();
   }

   void apply() {
      double dx = this.cell.getColumn().getX() + (this.cell.getColumn().getWidth() - this.box.getWidth()) / 2.0D - this.box.getX();
      double dy = this.cell.getRow().getY() + (this.cell.getRow().getHeight() - this.box.getHeight()) / 2.0D - this.box.getY();
      for (NodeCursor nc = this.nodes.nodes(); nc.ok(); nc.next()) {
         Node v = nc.node();
         this.graph.moveNode(v, dx, dy);
      }
   }
}
