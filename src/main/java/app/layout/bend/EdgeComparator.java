package app.layout.bend;

import app.geom.Interval;
import app.util.IntCompare;

import java.util.Comparator;

/** Orders bus segments by length, the longest first. */
class EdgeComparator implements Comparator {
  EdgeComparator(BusRouting owner) {
  }

  public int compare(Object o1, Object o2) {
    return IntCompare.compare(((Interval) o2).length(), ((Interval) o1).length());
  }
}
