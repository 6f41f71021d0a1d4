package app.layout.circular;

import app.geom.Point;
import app.graph.Callback;
import java.util.Comparator;

/**
 * Orders nodes by the direction from a reference point to the point assigned to them. With a
 * point of a circle as reference, this is the order of the assigned points along the circle.
 */
class AngleComparator implements Comparator {
  private final Callback points;
  private final double refX;
  private final double refY;

  AngleComparator(Callback points, double refX, double refY) {
    this.points = points;
    this.refX = refX;
    this.refY = refY;
  }

  public int compare(Object a, Object b) {
    return Double.compare(angle((Point) points.get(a)), angle((Point) points.get(b)));
  }

  private double angle(Point p) {
    return Math.atan2(p.getY() - refY, p.getX() - refX);
  }
}
