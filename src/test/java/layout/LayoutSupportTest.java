package layout;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.CachingLayoutGraph;
import app.layout.grouping.GroupingKeys;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayoutSupportTest {

    static Node node(AbstractGraphLayouter g, double x, double y, double w, double h) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, w, h);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    static NodeMap mark(AbstractGraphLayouter g, Object... elements) {
        NodeMap marks = g.createNodeMap();
        for (Object o : elements) {
            marks.put(o, true);
        }
        g.addDataProvider(LayoutSupport.partialKey, marks);
        return marks;
    }

    /** The gap between the boxes of two nodes, negative when they overlap. */
    static double gap(AbstractGraphLayouter g, Node v, Node w) {
        double dx = Math.max(g.getNodeX(w) - g.getNodeX(v) - g.getNodeWidth(v), g.getNodeX(v) - g.getNodeX(w) - g.getNodeWidth(w));
        double dy = Math.max(g.getNodeY(w) - g.getNodeY(v) - g.getNodeHeight(v), g.getNodeY(v) - g.getNodeY(w) - g.getNodeHeight(w));
        return Math.max(dx, dy);
    }

    @Test
    public void partialJobPlacesMarkedNodesBesideTheFixedOnes() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0, 40, 40), b = node(g, 200, 0, 40, 40), d = node(g, 100, 150, 40, 40);
        Node c = node(g, 0, 0, 30, 30), e = node(g, 0, 0, 30, 30);
        g.createEdge(a, b);
        Edge ac = g.createEdge(a, c);
        g.createEdge(c, d);
        g.createEdge(c, e);
        g.createEdge(e, b);
        g.getEdgePath(ac).addBend(500, 500);
        mark(g, c, e);
        Example.createJob("partial").doLayout(g);
        // c goes to the centre of its placed neighbours a and d, e then between c and b.
        assertEquals(new Point(70, 95), g.getNodeCenter(c));
        assertEquals(new Point(145, 57.5), g.getNodeCenter(e));
        for (Node v : g.getNodeArray()) {
            for (Node w : new Node[] {c, e}) {
                assertTrue(v == w || gap(g, v, w) >= 30);
            }
        }
        assertEquals(0, g.getEdgePath(ac).bendCount());
        assertEquals(g.getNodeCenter(c), g.getTargetPoint(ac));
    }

    @Test
    public void fixedElementsKeepTheirGeometry() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0, 40, 40), b = node(g, 100, 0, 40, 40), c = node(g, 10, 10, 40, 40);
        Edge ab = g.createEdge(a, b), ba = g.createEdge(b, a);
        g.createEdge(a, c);
        g.getEdgePath(ab).addBend(70, -50);
        g.setSourceOffset(ab, new Point(5, 0));
        g.getEdgePath(ba).addBend(70, 90);
        NodeMap marks = mark(g, c, ba);
        new LayoutSupport().doLayout(g);
        assertEquals(new Point(0, 0), g.getNodeTopLeft(a));
        assertEquals(new Point(100, 0), g.getNodeTopLeft(b));
        assertEquals(new Point(70, -50), g.getEdgePath(ab).getBend(0));
        assertEquals(new Point(25, 20), g.getSourcePoint(ab));
        // A marked edge between fixed nodes gets a straight path; the marks are given back.
        assertEquals(0, g.getEdgePath(ba).bendCount());
        assertSame(marks, g.getDataProvider(LayoutSupport.partialKey));
        // c, marked on top of a, is moved off it and off the bent edge a-b.
        assertTrue(gap(g, a, c) >= 30 && gap(g, b, c) >= 30);
        for (app.geom.SegmentCursor sc = g.getEdgeFullPath(ab).segments(); sc.ok(); sc.next()) {
            assertFalse(sc.segment().intersects(g.getNodeBounds(c)));
        }
    }

    @Test
    public void markedNodesArePlacedInRankOrderAndACycleIsRefused() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0, 40, 40), x = node(g, 0, 0, 40, 40), y = node(g, 0, 0, 40, 40);
        g.createEdge(y, x);
        g.createEdge(a, y);
        mark(g, x, y);
        new LayoutSupport().doLayout(g);
        // y comes first, beside a; x, whose only neighbour is y, then beside y.
        // (on a grid of half the spacing: 75 between centres)
        assertEquals(35, gap(g, a, y), 1e-9);
        assertEquals(35, gap(g, y, x), 1e-9);

        g.createEdge(x, y);
        try {
            new LayoutSupport().doLayout(g);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Found cycle in constraint graph!", e.getMessage());
        }
        assertNotNull(g.getDataProvider(LayoutSupport.partialKey));
    }

    @Test
    public void groupNodeGoesOnALabelBandOneSpacingBelowItsSource() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0, 40, 40), grp = node(g, 0, 0, 60, 40);
        g.createEdge(a, grp);
        mark(g, grp);
        NodeMap groups = g.createNodeMap();
        groups.put(grp, true);
        g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
        new LayoutSupport().doLayout(g);
        assertEquals(new Point(-10, 70), g.getNodeTopLeft(grp));

        // A node in the way pushes the band below it, again one spacing off.
        node(g, 300, 60, 40, 40);
        new LayoutSupport().doLayout(g);
        assertEquals(new Point(-10, 130), g.getNodeTopLeft(grp));
        assertNull(g.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY));
    }
}
