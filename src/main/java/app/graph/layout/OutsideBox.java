package app.graph.layout;

/**
 * Keeps nodes out of a box: a node whose center lies in it is pushed toward the nearest side, by
 * its depth over the margin.
 */
class OutsideBox implements ForceSource {
   private final double x;
   private final double y;
   private final double width;
   private final double height;
   private final double margin;

   OutsideBox(double x, double y, double width, double height, double margin) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.margin = Math.max(margin, 1e-6);
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      double cx = info.getCenterX();
      double cy = info.getCenterY();
      if (cx <= x || cx >= x + width || cy <= y || cy >= y + height) {
         return force;
      }
      double left = cx - x;
      double right = x + width - cx;
      double top = cy - y;
      double bottom = y + height - cy;
      double least = Math.min(Math.min(left, right), Math.min(top, bottom));
      if (least == left) {
         force.add(-left / margin, 0.0D, 0.0D);
      } else if (least == right) {
         force.add(right / margin, 0.0D, 0.0D);
      } else if (least == top) {
         force.add(0.0D, -top / margin, 0.0D);
      } else {
         force.add(0.0D, bottom / margin, 0.0D);
      }
      return force;
   }
}
