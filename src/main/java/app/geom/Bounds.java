package app.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-sided border profile: a value (the outermost coordinate reached) over a range of the other
 * coordinate, piecewise constant. For a bottom border the range runs along x and the value is the
 * lowest y reached there. An upper profile keeps the greater value where two profiles meet
 * (bottom, right), a lower one keeps the smaller (top, left).
 */
public class Bounds {
  /** Segments sorted by start, not overlapping: {from, to, value}. */
  private final List<double[]> segments = new ArrayList<>();
  private final boolean lower;

  /** An upper profile with one segment. */
  public Bounds(double from, double to, double value) {
    this(from, to, value, false);
  }

  public Bounds(double from, double to, double value, boolean lower) {
    this.lower = lower;
    segments.add(new double[]{Math.min(from, to), Math.max(from, to), value});
  }

  /**
   * An upper profile over the range whose value runs from valueFrom to valueTo, taken as a step
   * in the middle of the range.
   */
  public Bounds(double from, double to, double valueFrom, double valueTo) {
    this.lower = false;
    double mid = (from + to) / 2;
    segments.add(new double[]{from, mid, valueFrom});
    if (to > mid) {
      segments.add(new double[]{mid, to, valueTo});
    }
  }

  /**
   * The smallest gap from this profile to the other where their ranges meet, i.e. the least
   * {@code other.value - this.value}; Double.MAX_VALUE when the ranges never meet.
   */
  public double distanceTo(Bounds other) {
    double d = Double.MAX_VALUE;
    for (double[] s : segments) {
      for (double[] t : other.segments) {
        if (Math.max(s[0], t[0]) <= Math.min(s[1], t[1])) {
          d = Math.min(d, t[2] - s[2]);
        }
      }
    }
    return d;
  }

  /** Joins the other profile into this one, keeping the outer value of this side. */
  public void mergeWith(Bounds other) {
    merge(other, lower);
  }

  /** Joins the piece with the value over the range, keeping the smaller value where they meet. */
  public void mergeMin(double from, double to, double value) {
    merge(new Bounds(from, to, value, true), true);
  }

  /** Joins the piece with the value over the range, keeping the greater value where they meet. */
  public void mergeMax(double from, double to, double value) {
    merge(new Bounds(from, to, value, false), false);
  }

  private void merge(Bounds other, boolean keepMin) {
    List<Double> cuts = new ArrayList<>();
    for (double[] s : segments) {
      cuts.add(s[0]);
      cuts.add(s[1]);
    }
    for (double[] s : other.segments) {
      cuts.add(s[0]);
      cuts.add(s[1]);
    }
    cuts.sort(null);
    List<double[]> result = new ArrayList<>();
    for (int i = 0; i + 1 < cuts.size(); i++) {
      double a = cuts.get(i), b = cuts.get(i + 1);
      if (a == b) {
        continue;
      }
      Double v = outer(valueAt(segments, a, b), valueAt(other.segments, a, b), keepMin);
      if (v == null) {
        continue;
      }
      double[] last = result.isEmpty() ? null : result.get(result.size() - 1);
      if (last != null && last[1] == a && last[2] == v) {
        last[1] = b;
      } else {
        result.add(new double[]{a, b, v});
      }
    }
    if (result.isEmpty()) {
      // only single points: keep the outer of the two
      result.add(outerSegment(segments.get(0), other.segments.get(0), keepMin));
    }
    segments.clear();
    segments.addAll(result);
  }

  private static double[] outerSegment(double[] s, double[] t, boolean keepMin) {
    return (keepMin ? t[2] < s[2] : t[2] > s[2]) ? t.clone() : s.clone();
  }

  private static Double outer(Double a, Double b, boolean keepMin) {
    if (a == null || b == null) {
      return a == null ? b : a;
    }
    return keepMin ? Math.min(a, b) : Math.max(a, b);
  }

  private static Double valueAt(List<double[]> segments, double a, double b) {
    for (double[] s : segments) {
      if (s[0] <= a && b <= s[1]) {
        return s[2];
      }
    }
    return null;
  }

  /** Joins the piece with the value over the range into the profile. */
  public void addHorizontal(double from, double to, double value) {
    mergeWith(new Bounds(from, to, value, lower));
  }

  /** Same as addHorizontal. */
  public void addVertical(double from, double to, double value) {
    addHorizontal(from, to, value);
  }

  /** Same as mergeWith. */
  public void merge(Bounds other) {
    mergeWith(other);
  }

  /** Same as mergeWith. */
  public void include(Bounds other) {
    mergeWith(other);
  }

  /** Same as distanceTo. */
  public double getMinDistance(Bounds other) {
    return distanceTo(other);
  }

  /**
   * A copy of the profile; mirrorRange negates the range, mirrorValues the values (an upper
   * profile then keeps the smaller value, and the other way round).
   */
  public Bounds copy(boolean mirrorRange, boolean mirrorValues) {
    Bounds copy = new Bounds(0, 0, 0, lower != mirrorValues);
    copy.segments.clear();
    for (double[] s : segments) {
      double[] t = s.clone();
      if (mirrorRange) {
        t[0] = -s[1];
        t[1] = -s[0];
        copy.segments.add(0, t);
      } else {
        copy.segments.add(t);
      }
      if (mirrorValues) {
        t[2] = -s[2];
      }
    }
    return copy;
  }

  /** Where the range starts. */
  public double getStart() {
    return segments.get(0)[0];
  }

  /** Where the range ends. */
  public double getEnd() {
    return segments.get(segments.size() - 1)[1];
  }

  /** The smallest value over the range. */
  public double getMinValue() {
    double min = Double.MAX_VALUE;
    for (double[] s : segments) {
      min = Math.min(min, s[2]);
    }
    return min;
  }

  /** The greatest value over the range. */
  public double getMaxValue() {
    double max = -Double.MAX_VALUE;
    for (double[] s : segments) {
      max = Math.max(max, s[2]);
    }
    return max;
  }

  /** Moves the profile along its range. */
  public void shiftX(double d) {
    for (double[] s : segments) {
      s[0] += d;
      s[1] += d;
    }
  }

  /** Moves the profile's values. */
  public void shiftY(double d) {
    for (double[] s : segments) {
      s[2] += d;
    }
  }
}
