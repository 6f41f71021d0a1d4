package app.layout;

import java.util.Comparator;

/**
 * Orders the events of the {@link BandLayout} sweep by x. At the same x, node extents begin before
 * edge points and end after them, so touching nodes form one run; a run's start mark comes before
 * all, its end mark after all.
 */
class BandComparator implements Comparator
{
  private final Comparator ties;

  /**
   * @param ties the order of events at the same x, or null for the order above
   */
  BandComparator(Comparator ties) {
    this.ties = ties;
  }

  public int compare(Object o1, Object o2) {
    SweepEvent a = (SweepEvent) o1;
    SweepEvent b = (SweepEvent) o2;
    if (a.coordinate != b.coordinate) {
      return a.coordinate < b.coordinate ? -1 : 1;
    }
    return ties != null ? ties.compare(a, b) : Integer.compare(rank(a), rank(b));
  }

  private static int rank(SweepEvent e) {
    if (e instanceof BandStart) {
      return ((BandStart) e).start ? 0 : 4;
    }
    if (e instanceof NodeEvent) {
      return ((NodeEvent) e).begin ? 1 : 3;
    }
    return 2;
  }
}
