package app.layout.orth.util;

import app.geom.Interval;
import app.geom.PathCursor;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.LabelModelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the segments of the edges that keep their paths into the cells they meet, so the search
 * can count crossings with them; the widths of the node labels into the cells their boxes meet,
 * so the search can weigh crossing them, and their boxes to the grid lines (a route can pass them
 * as it passes a node); and the graph nodes whose box holds a cell's corner.
 */
class PathProcessor extends BaseStage {
   private final List fixedSegments = new ArrayList();
   private final List labelBoxes = new ArrayList();

   public void reset() {
      super.reset();
      this.fixedSegments.clear();
      this.labelBoxes.clear();
   }

   public void apply(LayoutContext ctx, SegmentSorter stats) {
      super.apply(ctx, stats);
      AbstractGraphLayouter graph = ctx.getLayouter();
      for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
         Edge e = ec.edge();
         if(!ctx.getScope().getBool(e)) {
            for(PathCursor pc = graph.getEdgeFullPath(e).cursor(); pc.hasNext(); pc.advance()) {
               this.fixedSegments.add(pc.current());
            }
         }
      }
      for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
         LabelModelProvider[] labels = graph.getNodeEdges(nc.node());
         for(int i = 0; labels != null && i < labels.length; i++) {
            this.labelBoxes.add(labels[i].getLabelBox());
            stats.addBorders(labels[i].getLabelBox());
         }
      }
   }

   public void finishNode(Node cell) {
      List list = new ArrayList();
      for(int i = 0; i < this.fixedSegments.size(); i++) {
         Interval segment = (Interval)this.fixedSegments.get(i);
         if(segment.overlaps(cell.getBounds())) {
            list.add(segment);
         }
      }
      cell.putAttribute(NodeKeys.PATHS_KEY, list);
      List widths = new ArrayList();
      for(int i = 0; i < this.labelBoxes.size(); i++) {
         Rect box = (Rect)this.labelBoxes.get(i);
         if(Rect.intersects(box, cell.getBounds())) {
            widths.add(Double.valueOf(box.getWidth()));
         }
      }
      cell.putAttribute(NodeKeys.LABEL_WIDTHS_KEY, widths);
      List owners = new ArrayList();
      List obstacles = this.getBoxes().pairs();
      for(int i = 0; i < obstacles.size(); i++) {
         LayoutPair pair = (LayoutPair)obstacles.get(i);
         if(pair.getSecond() instanceof app.graph.Node && pair.getFirst().contains(new app.geom.Point(cell.getX(), cell.getY()))) {
            owners.add(pair.getSecond());
         }
      }
      cell.putAttribute(CellKeys.BENDS_KEY, owners);
   }
}
