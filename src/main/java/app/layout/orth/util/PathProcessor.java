package app.layout.orth.util;

import app.geom.Interval;
import app.geom.PathCursor;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the segments of the edges that keep their paths into the cells they meet, so the search
 * can count crossings with them.
 */
class PathProcessor extends BaseStage {
   private final List fixedSegments = new ArrayList();

   public void reset() {
      super.reset();
      this.fixedSegments.clear();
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
   }
}
