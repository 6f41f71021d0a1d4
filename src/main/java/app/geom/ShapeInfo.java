package app.geom;

import java.util.List;

/**
 * A polyline: a fixed sequence of points and the segments between neighbours.
 */
public class ShapeInfo {
  private final Point[] points;

  public ShapeInfo(List<?> points) {
    this(points.toArray(new Point[points.size()]));
  }

  private ShapeInfo(Point[] points) {
    this.points = points;
  }

  public int size() {
    return points.length;
  }

  public int pointCount() {
    return size();
  }

  public Point[] getPoints() {
    return points.clone();
  }

  /** The first point, or null for an empty shape. */
  public Point getStart() {
    return points.length == 0 ? null : points[0];
  }

  /** The stored last point (the same instance the cursors return), or null for an empty shape. */
  public Point last() {
    return points.length == 0 ? null : points[points.length - 1];
  }

  public Point getEnd() {
    return last();
  }

  public int segmentCount() {
    return Math.max(0, points.length - 1);
  }

  /** The segment from point i to point i + 1. */
  public Interval segment(int i) {
    return new Interval(points[i], points[i + 1]);
  }

  /** The same points in the opposite order. */
  public ShapeInfo reversed() {
    Point[] r = new Point[points.length];
    for (int i = 0; i < r.length; i++) {
      r[i] = points[points.length - 1 - i];
    }
    return new ShapeInfo(r);
  }

  public PointCursor points() {
    return new Points();
  }

  public PointCursor pointsCursor() {
    return points();
  }

  public SegmentCursor segments() {
    return new Segments();
  }

  public SegmentCursor intervals() {
    return segments();
  }

  public SegmentCursor shapes() {
    return segments();
  }

  public SegmentCursor cursor() {
    return segments();
  }

  /** Index-based walk over count items. */
  private abstract static class Walk {
    int index;

    abstract int count();

    public boolean ok() {
      return index < count();
    }

    public void next() {
      index++;
    }

    public void toFirst() {
      index = 0;
    }
  }

  private class Points extends Walk implements PointCursor {
    int count() {
      return points.length;
    }

    public Point point() {
      return points[index];
    }

    public Point current() {
      return point();
    }
  }

  private class Segments extends Walk implements SegmentCursor {
    int count() {
      return segmentCount();
    }

    public Interval segment() {
      return ShapeInfo.this.segment(index);
    }

    public Interval interval() {
      return segment();
    }

    public Interval current() {
      return segment();
    }
  }
}
