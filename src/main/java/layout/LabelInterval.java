package layout;

import app.geom.Point;

import java.util.Comparator;

/** A horizontal label band from one point to another; index tells bands of one y apart. */
record LabelInterval(Point from, Point to, int index) {
  /** By y, then by left end, then by index. */
  static final Comparator<Object> ORDER = Comparator
      .comparingDouble((Object o) -> ((LabelInterval) o).from().getY())
      .thenComparingDouble(o -> ((LabelInterval) o).from().getX())
      .thenComparingInt(o -> ((LabelInterval) o).index());
}
