/*
 * Tests the geometry helpers on small worked cases: crossing, touching and missing segments, a
 * segment against a rectangle, trimming along a direction, rectangle union with empty and
 * zero-width boxes, rotation of an oriented box, and that a shape keeps its own Point instances.
 * Every expected value follows by hand from the coordinates given.
 */
package app.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import org.junit.Test;

public class GeomTest {
  private static final double EPS = 1.0E-9;

  @Test
  public void segmentsCrossTouchOrMiss() {
    Interval a = new Interval(new Point(0, 0), new Point(10, 10));
    // The two diagonals of the square from 0 to 10 cross at (5, 5).
    assertEquals(new Point(5, 5), Interval.intersect(a, new Interval(new Point(0, 10), new Point(10, 0))));
    // Parallel segments have no intersection and give null.
    assertNull(Interval.intersect(a, new Interval(new Point(0, 1), new Point(10, 11))));
    // The lines y = x and x + y = 30 meet at (15, 15), which lies past both segments, so the
    // result is null.
    assertNull(Interval.intersect(a, new Interval(new Point(0, 30), new Point(30, 0))));
    // Touching at the end point (5, 0) counts as intersecting, while collinear segments with a gap
    // between them do not.
    assertTrue(GeomUtil.segmentsIntersect(0, 0, 10, 0, 5, 0, 5, 5));
    assertFalse(GeomUtil.segmentsIntersect(0, 0, 1, 0, 2, 0, 3, 0));
    Interval flat = new Interval(new Point(0, 0), new Point(10, 0));
    assertTrue(flat.contains(new Point(5, 0)));
    assertFalse(flat.contains(new Point(11, 0)));
    // A point off the line by 1 is not on the segment, even though its x lies within it.
    assertFalse(flat.contains(new Point(5, 1)));
  }

  @Test
  public void segmentOverlapsRectOnlyWhereItPasses() {
    Rect r = new Rect(0, 0, 10, 10);
    assertTrue(new Interval(new Point(-5, 5), new Point(15, 5)).overlaps(r));
    // A segment lying wholly inside the rectangle counts as overlapping it.
    assertTrue(new Interval(new Point(2, 2), new Point(3, 3)).overlaps(r));
    assertFalse(new Interval(new Point(-5, 20), new Point(15, 20)).overlaps(r));
    // Its bounding box meets the rectangle, the segment passes below the corner (10, 0).
    assertFalse(new Interval(new Point(5, -6), new Point(16, 5)).overlaps(r));
  }

  @Test
  public void directionTrimsFromEitherEnd() {
    Interval seg = new Interval(new Point(0, 0), new Point(10, 0));
    Vector2D d = seg.direction();
    d.normalize();
    d.scale(3);
    assertEquals(new Point(3, 0), Vector2D.add(seg.start(), d));
    // The vector built from start and end points back toward the start: end plus that vector
    // scaled to length 3 lands at (7, 0).
    Vector2D back = new Vector2D(seg.start(), seg.end());
    back.normalize();
    back.scale(3);
    assertEquals(new Point(7, 0), Vector2D.add(seg.end(), back));
  }

  @Test
  public void unionSkipsEmptyButKeepsZeroWidth() {
    // A negative width and height make dest empty, so the first union takes the other box as it
    // is.
    Rectangle2D dest = new Rectangle2D.Double(0, 0, -1, -1);
    GeomUtil.union(dest, new Rectangle2D.Double(1, 2, 3, 4), dest);
    assertEquals(new Rectangle2D.Double(1, 2, 3, 4), dest);
    // A box of zero width still counts: its x of 10 widens the union to 1 through 10 and its y of
    // 0 pulls the top up, giving (1, 0, 9, 6).
    GeomUtil.union(dest, new Rectangle2D.Double(10, 0, 0, 1), dest);
    assertEquals(new Rectangle2D.Double(1, 0, 9, 6), dest);
  }

  @Test
  public void orientedBoxTurnsAroundItsAnchor() {
    // A box of 20 by 10 anchored at (0, 10) spans (0, 0) to (20, 10) while upright; a turn by pi/2
    // about the anchor gives bounds 10 wide and 20 high starting at (0, 10).
    OrientedBox box = new OrientedBox(0, 10, 20, 10);
    assertRect(0, 0, 20, 10, box.getBounds());
    assertEquals(new Point(10, 5), box.getCenter());
    box.setAngle(Math.PI / 2);
    assertRect(0, 10, 10, 20, box.getBounds());
    // Setting the centre to the origin moves the turned box so that its 10 by 20 bounds start at
    // (-5, -10).
    box.setCenter(0, 0);
    assertRect(-5, -10, 10, 20, box.getBounds());
    // translate returns a moved copy and leaves box where it was.
    OrientedBox moved = box.translate(5, 10);
    assertRect(0, 0, 10, 20, moved.getBounds());
    assertRect(-5, -10, 10, 20, box.getBounds());
  }

  @Test
  public void shapeKeepsItsPointInstances() {
    Point end = new Point(10, 10);
    ShapeInfo shape = new ShapeInfo(Arrays.asList(new Point(0, 0), new Point(10, 0), end));
    // Three points give two segments, and the shape hands back the very Point object it was given
    // as its last point.
    assertSame(end, shape.last());
    assertEquals(2, shape.segmentCount());
    SegmentCursor sc = shape.segments();
    // One step of the cursor reaches the second segment, whose end is that same instance; a
    // further step leaves the cursor not ok, and toFirst goes back to the first segment.
    sc.next();
    assertSame(end, sc.segment().end());
    sc.next();
    assertFalse(sc.ok());
    sc.toFirst();
    assertEquals(new Point(0, 0), sc.current().start());
    assertSame(end, shape.reversed().getStart());
  }

  private static void assertRect(double x, double y, double w, double h, Rect r) {
    assertEquals(x, r.getX(), EPS);
    assertEquals(y, r.getY(), EPS);
    assertEquals(w, r.getWidth(), EPS);
    assertEquals(h, r.getHeight(), EPS);
  }
}
