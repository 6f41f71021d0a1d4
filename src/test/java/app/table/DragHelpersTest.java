/*
 * Tests the editing helpers: snap lines and the composite painter placed from a HandleContainer,
 * grid snapping of a dragged bend at a view scale, and the handler that keeps a point on a drag
 * line. JUnit creates a new instance for each test, so the fields are rebuilt and the visible flag
 * changed in one test can't leak into another.
 */
package app.table;

import static org.junit.Assert.*;

import app.geom.Point;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.Test;

public class DragHelpersTest {
    /** The left axis lies right of the right one; the drag moved (5, 2) from (100, 100). */
    private final BaseNode node = new BaseNode(new Point(40, 10), new Point(0, 30));
    private final HorizontalSnapLine horizontal = new HorizontalSnapLine(node, 0, null, false, 0, null, new SnapLineSpec());
    private final VerticalSnapLine vertical = new VerticalSnapLine(node, 0, null, false, 0, null, new SnapLineSpec());
    /**
     * Both snap lines are painted in red; the start and current points are both (100, 100).
     */
    private final HandleContainer container = new HandleContainer(List.of(horizontal, vertical), Color.RED,
            new Point(100, 100), new Point(100, 100), 5, 2);

    @Test
    public void snapLinesRunThroughTheDragPosition() {
        Point mouse = new Point(105, 102);
        // The horizontal line is 40 long at y 12, starting at x 5; the vertical line stands at x
        // 45 and runs 20 down from y 12.
        assertEquals(new Rectangle(5, 12, 40, 0), horizontal.createSnapLine(container, mouse).getBounds());
        assertEquals(new Rectangle(45, 12, 0, 20), vertical.createSnapLine(container, mouse).getBounds());
    }

    @Test
    public void handlePainterCoversAllSnapLines() {
        CompositeHandlePainter painter = new CompositeHandlePainter(container);
        // The painter's bounds are the union of the two line bounds.
        assertEquals(new Rectangle(5, 12, 40, 20), painter.getBounds());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D gfx = image.createGraphics();
        painter.paint(gfx);
        // A pixel on each line is painted red.
        assertEquals(Color.RED.getRGB(), image.getRGB(20, 12));
        assertEquals(Color.RED.getRGB(), image.getRGB(45, 20));

        container.visible = false;
        // With the container hidden, the painter reports an empty rectangle of size -1 by -1 and
        // paints nothing, so the pixel cleared just before stays black.
        assertEquals(new Rectangle(0, 0, -1, -1), painter.getBounds());
        image.setRGB(20, 12, 0);
        painter.paint(gfx);
        assertEquals(0, image.getRGB(20, 12) & 0xffffff);
    }

    /** Tolerance 6 on screen at scale 2: a bend snaps to the 10-grid within 3 model units. */
    private final BendEditor editor = new BendEditor(new GraphView(2), 10, 6);
    private final Point start = new Point(20, 20);
    private final BendPointDragHandler bend = new BendPointDragHandler(editor, 0, null, start, new BendInfo(start));

    @Test
    public void draggedBendSnapsToTheGrid() {
        Point2D.Double mouse = new Point2D.Double(32, 41);
        // (32, 41) is 2 and 1 away from grid point (30, 40), inside the 3-unit tolerance, so the
        // call returns 3 and moves mouse in place to (30, 40).
        assertEquals(3, bend.adjustPoint(null, mouse, (byte) 0));
        assertEquals(new Point2D.Double(30, 40), mouse);
        // Only the snapped position counts as a valid move.
        assertTrue(bend.isValidMove(null, new Point(30, 40), (byte) 0));
        assertFalse(bend.isValidMove(null, new Point(32, 41), (byte) 0));
    }

    @Test
    public void bendSnapsOnlyWithinTheScaledTolerance() {
        Point2D.Double atEdge = new Point2D.Double(33, 40);
        // A point exactly 3 away still snaps; 3.5 is beyond 6 divided by 2, so the point stays
        // unchanged with result 0, and a point already on the grid also gives 0.
        assertEquals(3, bend.adjustPoint(null, atEdge, (byte) 0));
        assertEquals(new Point2D.Double(30, 40), atEdge);
        Point2D.Double beyond = new Point2D.Double(33.5, 40);
        assertEquals(0, bend.adjustPoint(null, beyond, (byte) 0));
        assertEquals(new Point2D.Double(33.5, 40), beyond);
        Point2D.Double onGrid = new Point2D.Double(30, 40);
        assertEquals(0, bend.adjustPoint(null, onGrid, (byte) 0));
    }

    @Test
    public void axisHandlerKeepsThePointOnTheDragLine() {
        // The drag line runs through (5, 7), so the handler holds y at 7.
        AxisAlignedPointHandler handler = new AxisAlignedPointHandler(new EdgeDragContext(new Point(5, 7)), 0, null);
        Point2D.Double mouse = new Point2D.Double(9, 12);
        // (9, 12) loses its y offset and becomes (9, 7), with result 2.
        assertEquals(2, handler.adjustPoint(null, mouse, (byte) 0));
        assertEquals(new Point2D.Double(9, 7), mouse);
        assertTrue(handler.isValidMove(null, new Point(9, 7), (byte) 0));
        assertFalse("x unchanged", handler.isValidMove(null, new Point(5, 7), (byte) 0));
        assertFalse("off the line", handler.isValidMove(null, new Point(9, 8), (byte) 0));

        // Passing 3 as the last argument returns 3.
        assertEquals(3, handler.adjustPoint(null, mouse, (byte) 3));
        assertFalse("bit 2 given ends the drag", handler.isValidMove(null, new Point(9, 7), (byte) 0));
    }
}
