/*
 * SnapLine that builds a horizontal line painter from the mouse offset relative to a
 * HandleContainer, mapped through the left and right axes of a BaseNode.
 */
package app.table;

import app.geom.Point;
import java.awt.geom.Rectangle2D;

public class HorizontalSnapLine extends SnapLine {
   private final BaseNode baseNode;
   private final SnapLineSpec fixedSnapLine;

   public HorizontalSnapLine(BaseNode baseNode, double position, Painter painter, boolean isFixed, double innerBoundDistance, Object object, SnapLineSpec fixedSnapLine) {
      super(position, painter, isFixed, innerBoundDistance, object);
      this.baseNode = baseNode;
      this.fixedSnapLine = fixedSnapLine;
   }

   public Painter createSnapLine(HandleContainer hc, Point mouse) {
      double dx = mouse.x - hc.getPosition().x;
      double dy = mouse.y - hc.getPosition().y;
      // x1 and x2 are the min and max of the two axis conversions, so the width is never negative;
      // for example, 40 and 10 give x1 = 10 and width 30. y uses the left axis only.
      double x1 = Math.min(BaseNode.getLeftAxis(this.baseNode).convertX(dx), BaseNode.getRightAxis(this.baseNode).convertX(dx));
      double x2 = Math.max(BaseNode.getLeftAxis(this.baseNode).convertX(dx), BaseNode.getRightAxis(this.baseNode).convertX(dx));
      double y = BaseNode.getLeftAxis(this.baseNode).convertY(dy);
      return ((RectangleToPainter)this.fixedSnapLine).toPainter(new Rectangle2D.Double(x1, y, x2 - x1, 0.0D));
   }
}
