/*
 * Paints and measures the snap lines of a HandleContainer's handles as a single Painter. Both
 * paint and getBounds build the same offset from the container's origin plus its x and y offsets,
 * pass it to createSnapLine on the handles, and then draw or merge the resulting painters. Both do
 * nothing when the handle list is null or the container is not visible.
 */
package app.table;

import app.geom.GeomUtil;
import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class CompositeHandlePainter implements Painter {
   private final HandleContainer handleContainer;

   public CompositeHandlePainter(HandleContainer handleContainer) {
      this.handleContainer = handleContainer;
   }

   public void paint(Graphics2D gfx) {
      boolean debug = DebugFlags.enabled;
      gfx.setColor(HandleContainer.getColor(this.handleContainer));
      if (HandleContainer.getHandles(this.handleContainer) != null && HandleContainer.isVisible(this.handleContainer)) {
         // The offset is the origin shifted by the container offsets; for example, origin (10, 20)
         // with offsets (5, -3) gives (15, 17).
         Point offset = new Point(HandleContainer.getOrigin(this.handleContainer).x + HandleContainer.getOffsetX(this.handleContainer), HandleContainer.getOrigin(this.handleContainer).y + HandleContainer.getOffsetY(this.handleContainer));
         int i = 0;

         while(true) {
            if (i < HandleContainer.getHandles(this.handleContainer).size()) {
               Painter p = ((Handle)HandleContainer.getHandles(this.handleContainer).get(i)).createSnapLine(this.handleContainer, offset);
               p.paint(gfx);
               ++i;
               if (!debug) {
                  continue;
               }
            }
            break;
         }
      }

   }

   public Rectangle getBounds() {
      boolean debug = DebugFlags.enabled;
      // A negative width and height mark an empty rectangle, so a hidden container or a null
      // handle list yields empty bounds.
      Rectangle bounds = new Rectangle(0, 0, -1, -1);
      if (HandleContainer.getHandles(this.handleContainer) != null && HandleContainer.isVisible(this.handleContainer)) {
         Point offset = new Point(HandleContainer.getOrigin(this.handleContainer).x + HandleContainer.getOffsetX(this.handleContainer), HandleContainer.getOrigin(this.handleContainer).y + HandleContainer.getOffsetY(this.handleContainer));
         int i = 0;

         while(true) {
            if (i < HandleContainer.getHandles(this.handleContainer).size()) {
               Painter p = ((Handle)HandleContainer.getHandles(this.handleContainer).get(i)).createSnapLine(this.handleContainer, offset);
               Rectangle r = p.getBounds();
               if (debug) {
                  return r;
               }

               // GeomUtil.union writes the merged rectangle back into bounds, so bounds grows as
               // the loop moves through the handles.
               GeomUtil.union(r, bounds, bounds);
               ++i;
               if (!debug) {
                  continue;
               }
            }
            break;
         }
      }

      return bounds;
   }
}
