/*
 * Shifts the subtree so that the node box anchor moves by the right side of the children's union
 * bounds plus the width argument.
 */
package app.layout2;

import java.awt.geom.Rectangle2D;
import java.util.List;

class RightAligner extends AlignmentBase {

  protected void alignChildren (LayoutContext cx, List boxes, Rectangle2D bounds, double width) {
    StyleLookup nodeBox = cx.getBox();
    
    Rectangle2D r = boundsOf(boxes);
    
    // Example: a maxX of 200, a width of 10 and an anchor x of 50 give a shift of 160.
    double rightSide = r.getMaxX();
    
    // translate
    cx.shift(rightSide + width - nodeBox.getAnchorX());
  }
}
