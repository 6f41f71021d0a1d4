/*
 * Snaps a dragged bend point with BendEditor.snapBendPoint, using the drag offset from the
 * starting coordinates, the editor's tolerance scaled by the view, and its grid. adjustPoint moves
 * the mouse coordinates onto the snap target, and isValidMove accepts a position only when
 * snapping would leave it unchanged.
 */
package app.table;

import app.geom.Point;
import java.awt.geom.Point2D;

public class BendPointDragHandler extends Handle {
   private final BendInfo bendInfo;
   private final BendEditor bendEditor;
   private final Point initialCoordinates;

   public BendPointDragHandler(BendEditor bendEditor, double innerDistance, Painter snapLine, Point initialCoordinates, BendInfo bendInfo) {
      super(innerDistance, snapLine);
      this.bendEditor = bendEditor;
      this.initialCoordinates = initialCoordinates;
      this.bendInfo = bendInfo;
   }

   public byte adjustPoint(Point position, Point2D.Double mouseCoords, byte modifiers) {
      double dx = mouseCoords.x - this.initialCoordinates.x;
      double dy = mouseCoords.y - this.initialCoordinates.y;
      // The tolerance is divided by the view scale before snapping; for example, tolerance 6 at
      // scale 2 gives 3.
      Point snap = BendEditor.snapBendPoint(this.bendEditor, mouseCoords.x, mouseCoords.y, BendEditor.getTolerance(this.bendEditor) / this.bendEditor.view.getScale(), this.bendEditor.grid, this.bendInfo.computeOffset(dx, dy));
      // Mask 3 reports that both coordinates were replaced by the snap target, and 0 means the
      // mouse coordinates were left as they were.
      byte mask = 0;
      if (mouseCoords.x != snap.x || mouseCoords.y != snap.y) {
         mask = 3;
         mouseCoords.x = snap.x;
         mouseCoords.y = snap.y;
      }

      return mask;
   }

   public boolean isValidMove(Point newPosition, Point mouseCoords, byte modifiers) {
      double dx = mouseCoords.x - this.initialCoordinates.x;
      double dy = mouseCoords.y - this.initialCoordinates.y;
      Point snap = BendEditor.snapBendPoint(this.bendEditor, mouseCoords.x, mouseCoords.y, BendEditor.getTolerance(this.bendEditor) / this.bendEditor.view.getScale(), this.bendEditor.grid, this.bendInfo.computeOffset(dx, dy));
      return snap.equals(mouseCoords);
   }
}
