package app.layout.orth.util;

import app.geom.Rect;
import app.layout.AbstractGraphLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the partition of a run: its steps put in the obstacles, the host cuts the bounds into
 * cells, then each step finishes each cell.
 */
class SegmentSorter {
   private final PolylineLayoutHost host;
   private final List processors = new ArrayList();
   private final ObstacleSet obstacles = new ObstacleSet();
   /** Boxes whose borders give grid lines like those of the obstacles, but that block nothing. */
   private final List borders = new ArrayList();

   SegmentSorter(PolylineLayoutHost host) {
      this.host = host;
   }

   void addProcessor(BaseStage stage) {
      this.processors.add(stage);
   }

   PolylineLayoutHost getHost() {
      return this.host;
   }

   ObstacleSet getObstacles() {
      return this.obstacles;
   }

   /** Adds a box whose borders the grid lines keep clear of like an obstacle's (a node label). */
   void addBorders(Rect box) {
      this.borders.add(new LayoutPair(box, null));
   }

   /** The area to partition: the union of the obstacle boxes. */
   Rect unionBounds(AbstractGraphLayouter gh, List spg) {
      double minX = 0, minY = 0, maxX = 0, maxY = 0;
      for(int i = 0; i < spg.size(); i++) {
         Rect r = ((LayoutPair)spg.get(i)).getFirst();
         minX = i == 0 ? r.getX() : Math.min(minX, r.getX());
         minY = i == 0 ? r.getY() : Math.min(minY, r.getY());
         maxX = i == 0 ? r.getX() + r.getWidth() : Math.max(maxX, r.getX() + r.getWidth());
         maxY = i == 0 ? r.getY() + r.getHeight() : Math.max(maxY, r.getY() + r.getHeight());
      }
      return new Rect(minX, minY, maxX - minX, maxY - minY);
   }

   /** Builds the cells for the run and returns them. */
   List partition(LayoutContext context) {
      this.obstacles.clear();
      this.borders.clear();
      for(int i = 0; i < this.processors.size(); i++) {
         ((BaseStage)this.processors.get(i)).reset();
      }
      for(int i = 0; i < this.processors.size(); i++) {
         ((BaseStage)this.processors.get(i)).apply(context, this);
      }
      Rect bounds = this.unionBounds(context.getGraph(), this.obstacles.pairs());
      List lines = new ArrayList(this.obstacles.pairs());
      lines.addAll(this.borders);
      this.host.assignBounds(lines, bounds);
      List cells = this.host.getPathsFor(new LayoutPair(bounds, null));
      // What the steps collected for the whole area goes to it first, then on to its cells.
      Node area = new Node(bounds, this.host);
      for(int i = 0; i < this.processors.size(); i++) {
         ((BaseStage)this.processors.get(i)).stashPending(area);
         ((BaseStage)this.processors.get(i)).splitBends(area, cells);
      }
      for(int c = 0; c < cells.size(); c++) {
         for(int i = 0; i < this.processors.size(); i++) {
            ((BaseStage)this.processors.get(i)).finishNode((Node)cells.get(c));
         }
      }
      return cells;
   }
}
