package app.layout.orth.util;

import app.geom.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The obstacles of a partition: boxes, each with its owner (a graph node or a marker).
 */
class ObstacleSet {
   private final List pairs = new ArrayList();

   void put(Rect box, Object owner) {
      this.pairs.add(new LayoutPair(box, owner));
   }

   List pairs() {
      return this.pairs;
   }

   void clear() {
      this.pairs.clear();
   }

   /** The obstacles whose box shares inner area with the cell. */
   List boundsOf(Node cell) {
      List result = new ArrayList();
      for(int i = 0; i < this.pairs.size(); i++) {
         LayoutPair pair = (LayoutPair)this.pairs.get(i);
         Rect r = pair.getFirst();
         if(r.getX() < cell.getMaxX() && cell.getX() < r.getX() + r.getWidth()
               && r.getY() < cell.getMaxY() && cell.getY() < r.getY() + r.getHeight()) {
            result.add(pair);
         }
      }
      return result;
   }
}
