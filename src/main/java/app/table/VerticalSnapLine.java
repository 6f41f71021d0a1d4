/*
 * SnapLine that builds a vertical line painter from the mouse offset relative to a
 * HandleContainer, mapped through the left and right axes of a BaseNode.
 */
package app.table;

import app.geom.Point;
import java.awt.geom.Rectangle2D;

public class VerticalSnapLine extends SnapLine {
   private final BaseNode baseNode;
   private final SnapLineSpec fixedSnapLine;

   public VerticalSnapLine(BaseNode baseNode, double position, Painter painter, boolean isFixed, double innerBoundDistance, Object object, SnapLineSpec fixedSnapLine) {
      super(position, painter, isFixed, innerBoundDistance, object);
      this.baseNode = baseNode;
      this.fixedSnapLine = fixedSnapLine;
   }

   public Painter createSnapLine(HandleContainer hc, Point mouse) {
      double dx = mouse.x - hc.getPosition().x;
      double dy = mouse.y - hc.getPosition().y;
      // y1 and y2 are the min and max of the two axis conversions, so the height is never
      // negative; for example, 50 and 20 give y1 = 20 and height 30. x uses the left axis only.
      double y1 = Math.min(BaseNode.getLeftAxis(this.baseNode).convertY(dy), BaseNode.getRightAxis(this.baseNode).convertY(dy));
      double y2 = Math.max(BaseNode.getLeftAxis(this.baseNode).convertY(dy), BaseNode.getRightAxis(this.baseNode).convertY(dy));
      double x = BaseNode.getLeftAxis(this.baseNode).convertX(dx);
      return ((RectangleToPainter)this.fixedSnapLine).toPainter(new Rectangle2D.Double(x, y1, 0.0D, y2 - y1));
   }
}
