package app.geom;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the pairs of segments that meet: a sweep from left to right keeps the segments whose
 * x-range holds the sweep line and tests each new segment against them only.
 */
public class IntersectionSweep {
  private IntersectionSweep() {
  }

  /**
   * Calls the handler once for each pair of the segments (Intervals) that cross, touch or overlap.
   */
  public static void findIntersections(List segments, IntersectionHandler handler) {
    List sorted = new ArrayList(segments);
    sorted.sort(Comparator.comparingDouble(s -> minX((Interval) s)));
    List active = new ArrayList();
    for (Object o : sorted) {
      Interval s = (Interval) o;
      active.removeIf(a -> maxX((Interval) a) < minX(s) - 1.0E-6D);
      for (Object a : active) {
        if (meet((Interval) a, s)) {
          handler.handlePair(a, s);
        }
      }
      active.add(s);
    }
  }

  private static double minX(Interval s) {
    return Math.min(s.start().x, s.end().x);
  }

  private static double maxX(Interval s) {
    return Math.max(s.start().x, s.end().x);
  }

  /** Whether the segments share a point: they cross, or one lies partly on the other. */
  static boolean meet(Interval a, Interval b) {
    if (Interval.intersect(a, b) != null) {
      return true;
    }
    return a.contains(b.start()) || a.contains(b.end()) || b.contains(a.start()) || b.contains(a.end());
  }
}
