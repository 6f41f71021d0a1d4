package app.graph.layout;

/**
 * Keeps nodes inside a box: a node whose center comes nearer to a side than the margin, or lies
 * beyond it, is pushed inward by that depth over the margin.
 */
class InsideBox implements ForceSource {
   private final double x;
   private final double y;
   private final double width;
   private final double height;
   private final double margin;

   InsideBox(double x, double y, double width, double height, double margin) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.margin = Math.max(margin, 1e-6);
   }

   public Vector3 applyForce(NodeInfo info, ForceContext context, ForceAccumulator force) {
      double cx = info.getCenterX();
      double cy = info.getCenterY();
      double fx = Math.max(0.0D, x + margin - cx) - Math.max(0.0D, cx - (x + width - margin));
      double fy = Math.max(0.0D, y + margin - cy) - Math.max(0.0D, cy - (y + height - margin));
      force.add(fx / margin, fy / margin, 0.0D);
      return force;
   }
}
