package app.layout.bend;

import app.util.IntCompare;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

/** Orders rectangles column by column: by left, then top to bottom. */
class VerticalOrderComparator implements Comparator {
  VerticalOrderComparator(OrthogonalLayouter owner) {
  }

  public int compare(Object o1, Object o2) {
    Rectangle2D a = (Rectangle2D) o1;
    Rectangle2D b = (Rectangle2D) o2;
    int c = IntCompare.compare(a.getMinX(), b.getMinX());
    return c != 0 ? c : IntCompare.compare(a.getMinY(), b.getMinY());
  }
}
