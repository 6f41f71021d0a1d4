/*
 * Computes a routing area from the graph's bounding box, the first rectangles of the given layout
 * pairs and a fixed margin on every side.
 */
package app.layout.orth.util;

import app.geom.Rect;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

class BoundsCalculator extends SegmentSorter {

   private BoundsCalculator(PolylineLayoutHost host){
      super(host);
   }

   /**
    * Package code must use this constructor because the one taking only the host is private;
    * either way the host goes to SegmentSorter.
    */
   BoundsCalculator(PolylineLayoutHost host, Marker tag){
      this(host);
   }

   /**
    * Rectangle2D.union writes its result into its third argument, so rect grows with each pair's
    * first rectangle instead of a new box being built.
    */
   Rect unionBounds(app.layout.AbstractGraphLayouter gh, List spg) {
      final boolean flag = EdgeRouter.ENABLED;
      Rectangle2D rect = gh.getBoundingBox();
      for (Iterator it = spg.iterator(); it.hasNext();) {
         Rect intermediate = ((LayoutPair) it.next()).getFirst();
         if (flag) {
            return intermediate;
         }
         Rectangle2D.union(rect, new Rectangle2D.Double(intermediate.getX(),
                 intermediate.getY(), intermediate.getWidth(),
                 intermediate.getHeight()), rect);
         if (flag) {
            break;
         }
      }
      // enlarges the bounds by a margin on each side
      final int insets = 100;
      // With insets 100, a box at (10, 20) sized 50 by 40 becomes a Rect at (-90, -80) sized 250
      // by 240.
      final Rect bounds = new Rect(rect.getX() - insets,
              rect.getY() - insets, rect.getWidth() + 2 * insets, rect.getHeight()
                      + 2 * insets);
      return bounds;
   }
}
