/*
 * Keeps a dragged point on the horizontal line through the EdgeDragContext position: adjustPoint
 * pins y to that position and sets the drag state that isValidMove later checks.
 */
package app.table;

import app.geom.Point;
import java.awt.geom.Point2D;

public class AxisAlignedPointHandler extends Handle {
   boolean dragging;
   private final EdgeDragContext edgeDragContext;

   public AxisAlignedPointHandler(EdgeDragContext edgeDragContext, double innerDistance, Painter snapLine) {
      super(innerDistance, snapLine);
      this.edgeDragContext = edgeDragContext;
   }

   public boolean isValidMove(Point position, Point mouseCoords, byte modifiers) {
      return this.dragging && mouseCoords.x != this.edgeDragContext.getPosition().x && mouseCoords.y == this.edgeDragContext.getPosition().y;
   }

   public byte adjustPoint(Point position, Point2D.Double mouseCoords, byte modifiers) {
      // dragging is true only when bit 2 of the incoming modifiers is clear; the returned byte
      // always has that bit set.
      this.dragging = (modifiers & 2) == 0;
      mouseCoords.y = this.edgeDragContext.getPosition().y;
      return (byte)(modifiers | 2);
   }
}
