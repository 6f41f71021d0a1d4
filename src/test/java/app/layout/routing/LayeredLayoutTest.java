package app.layout.routing;

import a.a.n.WidthLimitedLayerer;
import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import app.layout.Candidate;
import app.layout.CostValue;
import app.layout.PortSpec;
import app.util.ConstantProviders;
import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

public class LayeredLayoutTest {

    static CachingLayoutGraph graph(int n) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        for (int i = 0; i < n; i++) {
            g.setNodeSizeXY(g.createNode(), 30, 30);
        }
        return g;
    }

    static Edge edge(CachingLayoutGraph g, int s, int t) {
        Node[] nodes = g.getNodeArray();
        return g.createEdge(nodes[s], nodes[t]);
    }

    /** A cycle 1-2-3 and an edge 0-3 spanning several layers, through the job's public entry. */
    @Test
    public void layeredJob() {
        CachingLayoutGraph g = graph(5);
        edge(g, 0, 1);
        edge(g, 1, 2);
        edge(g, 2, 3);
        Edge back = edge(g, 3, 1);
        Edge longEdge = edge(g, 0, 3);
        edge(g, 0, 4);
        Example.createJob("layered").doLayout(g);

        int up = 0;
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Point s = g.getSourcePoint(e);
            Point t = g.getTargetPoint(e);
            if (g.getNodeCenterY(e.source()) > g.getNodeCenterY(e.target())) {
                up++;
                assertSame(back, e);
                // leaves the bottom of its source, enters the top of its target (SequenceAssigner)
                assertEquals(g.getNodeY(e.source()) + 30, s.getY(), 1e-9);
                assertEquals(g.getNodeY(e.target()), t.getY(), 1e-9);
                assertLeadsOut(g, e);
            } else {
                assertEquals(g.getNodeY(e.source()) + 30, s.getY(), 1e-9);
                assertEquals(g.getNodeY(e.target()), t.getY(), 1e-9);
            }
        }
        assertEquals(1, up);
        assertTrue(g.getEdgePath(longEdge).bendCount() > 0);
        assertTrue(g.getEdgePath(back).bendCount() > 0);
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                if (g.getNodeY(nodes[i]) == g.getNodeY(nodes[j])) {
                    assertTrue(Math.abs(g.getNodeCenterX(nodes[i]) - g.getNodeCenterX(nodes[j])) >= 30);
                } else {
                    assertTrue(Math.abs(g.getNodeY(nodes[i]) - g.getNodeY(nodes[j])) >= 30);
                }
            }
        }
    }

    /**
     * Ends on an east, west or north side (PortSpec, also north on a source) leave or enter their
     * side outward, spread over it, and no path crosses its own nodes.
     */
    @Test
    public void portSidesLeadOut() {
        CachingLayoutGraph g = graph(4);
        final Node[] n = g.getNodeArray();
        edge(g, 0, 1);
        edge(g, 0, 2);
        edge(g, 1, 3);
        edge(g, 2, 3);
        edge(g, 1, 2);
        final Object[] specs = {PortSpec.NORTH, PortSpec.EAST, PortSpec.WEST, PortSpec.NORTH};
        g.addDataProvider(PortSpec.key, new app.util.DataProviderAdapter() {
            public Object get(Object v) {
                return specs[java.util.Arrays.asList(n).indexOf(v)];
            }
        });
        Example.createJob("layered").doLayout(g);
        Set<Point> ends = new HashSet<>();
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            assertLeadsOut(g, e);
            assertTrue(ends.add(g.getSourcePoint(e)) & ends.add(g.getTargetPoint(e)));
            assertEquals(((PortSpec) specs[java.util.Arrays.asList(n).indexOf(e.source())]).getSide(), sideOf(g, e.source(), g.getSourcePoint(e)));
            assertEquals(((PortSpec) specs[java.util.Arrays.asList(n).indexOf(e.target())]).getSide(), sideOf(g, e.target(), g.getTargetPoint(e)));
        }
    }

    /** The side (mask 1 north, 2 south, 4 east, 8 west) of v the point lies on, 0 for none. */
    static int sideOf(CachingLayoutGraph g, Node v, Point p) {
        double x0 = g.getNodeX(v), y0 = g.getNodeY(v), x1 = x0 + g.getNodeWidth(v), y1 = y0 + g.getNodeHeight(v);
        boolean inX = p.getX() > x0 && p.getX() < x1;
        boolean inY = p.getY() > y0 && p.getY() < y1;
        return inX && p.getY() == y0 ? 1 : inX && p.getY() == y1 ? 2 : inY && p.getX() == x1 ? 4 : inY && p.getX() == x0 ? 8 : 0;
    }

    /** The path of e leaves its source's side and enters its target's side from outside, crossing neither. */
    static void assertLeadsOut(CachingLayoutGraph g, Edge e) {
        Object[] path = g.getEdgeFullList(e).toArray();
        for (int i = 0; i + 1 < path.length; i++) {
            Point a = (Point) path[i];
            Point b = (Point) path[i + 1];
            for (Node v : new Node[] {e.source(), e.target()}) {
                // the part of the segment inside v's box, shrunk a little (Liang-Barsky)
                double[] p = {a.getX() - b.getX(), b.getX() - a.getX(), a.getY() - b.getY(), b.getY() - a.getY()};
                double[] q = {a.getX() - g.getNodeX(v) - 1e-6, g.getNodeX(v) + g.getNodeWidth(v) - 1e-6 - a.getX(),
                        a.getY() - g.getNodeY(v) - 1e-6, g.getNodeY(v) + g.getNodeHeight(v) - 1e-6 - a.getY()};
                double t0 = 0, t1 = 1;
                for (int k = 0; k < 4; k++) {
                    if (p[k] == 0) {
                        t1 = q[k] < 0 ? -1 : t1;
                    } else if (p[k] < 0) {
                        t0 = Math.max(t0, q[k] / p[k]);
                    } else {
                        t1 = Math.min(t1, q[k] / p[k]);
                    }
                }
                assertFalse(e + " crosses its node", t0 < t1);
            }
        }
    }

    /** Two-node cycles and a cycle through every node: one edge each is reversed, none is lost. */
    @Test
    public void cyclesAreBrokenOnce() {
        CachingLayoutGraph g = graph(3);
        edge(g, 0, 1);
        edge(g, 1, 0);
        edge(g, 1, 2);
        edge(g, 2, 0);
        assertEquals(2, LayoutContext.findCycleEdges(g).size());
        new LayoutContext().doLayout(g);
        assertEquals(4, g.edgeCount());
        Set<Double> ys = new HashSet<>();
        for (Node v : g.getNodeArray()) {
            ys.add(g.getNodeY(v));
        }
        assertEquals(3, ys.size());
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            // every path still runs from its own source to its own target
            Edge e = ec.edge();
            assertTrue(Math.abs(g.getSourcePoint(e).getX() - g.getNodeCenterX(e.source())) <= 15);
            assertTrue(Math.abs(g.getTargetPoint(e).getX() - g.getNodeCenterX(e.target())) <= 15);
        }
    }

    /** Two long edges between the same nodes pass a layer at least as far apart as they leave their source. */
    @Test
    public void parallelLongEdgesKeepSourceGap() {
        CachingLayoutGraph g = graph(3);
        g.setNodeSizeXY(g.getNodeArray()[0], 40, 30);
        edge(g, 0, 1);
        edge(g, 1, 2);
        Edge e = edge(g, 0, 2);
        Edge f = edge(g, 0, 2);
        Example.createJob("layered").doLayout(g);
        double sourceGap = Math.abs(g.getSourcePoint(e).getX() - g.getSourcePoint(f).getX());
        assertTrue(sourceGap > 0);
        assertTrue(Math.abs(g.getEdgePath(e).getBend(0).getX() - g.getEdgePath(f).getBend(0).getX()) >= sourceGap - 1e-9);
    }

    /** Children of one parent fill a layer only up to the layerer's limit; the rest go lower. */
    @Test
    public void layererKeepsWidthLimit() {
        assertEquals(2, layerCount(100));
        assertTrue(layerCount(3) > 2);
    }

    static int layerCount(int limit) {
        CachingLayoutGraph g = graph(9);
        for (int i = 1; i < 9; i++) {
            edge(g, 0, i);
        }
        WidthLimitedLayerer layerer = new WidthLimitedLayerer();
        layerer.setPromotionLimit(limit);
        LayoutContext layout = new LayoutContext();
        layout.setLayerer(new ColumnAssigner(layerer));
        layout.doLayout(g);
        Set<Double> ys = new HashSet<>();
        for (Node v : g.getNodeArray()) {
            ys.add(g.getNodeY(v));
        }
        return ys.size();
    }

    /** A single port candidate per end becomes its constraint: a fixed one keeps its point. */
    @Test
    public void portCandidates() {
        CachingLayoutGraph g = graph(2);
        Edge e = edge(g, 0, 1);
        g.addDataProvider(Candidate.SOURCE_CONSTRAINT_KEY, ConstantProviders.create(Collections.singletonList(Candidate.of(10, 15, 2))));
        g.addDataProvider(Candidate.TARGET_CONSTRAINT_KEY, ConstantProviders.create(Collections.singletonList(Candidate.of(CostValue.of((byte) 4)))));
        Example.createJob("candidates+layered").doLayout(g);
        assertEquals(10, g.getSourceOffset(e).getX(), 1e-9);
        assertEquals(15, g.getSourceOffset(e).getY(), 1e-9);
        assertEquals(15, g.getTargetOffset(e).getX(), 1e-9);
        assertEquals(0, g.getTargetOffset(e).getY(), 1e-9);
        assertNull(g.getDataProvider(app.layout.EdgeDataKeys.SOURCE_KEY));
    }

    /**
     * A side from the candidates stage is kept where the core spread the ends over it, and the
     * paths leave it outward.
     */
    @Test
    public void candidateSidesStaySpread() {
        CachingLayoutGraph g = graph(3);
        Edge e = edge(g, 0, 1);
        Edge f = edge(g, 0, 2);
        g.addDataProvider(Candidate.SOURCE_KEY, ConstantProviders.create(Collections.singletonList(Candidate.create(8))));
        Example.createJob("candidates+layered").doLayout(g);
        assertEquals(-15, g.getSourceOffset(e).getX(), 1e-9);
        assertEquals(-15, g.getSourceOffset(f).getX(), 1e-9);
        assertNotEquals(g.getSourceOffset(e).getY(), g.getSourceOffset(f).getY(), 1);
        assertLeadsOut(g, e);
        assertLeadsOut(g, f);
    }

    /** Swimlanes lie side by side in the order of their ids, whatever the edges want. */
    @Test
    public void swimlanes() {
        CachingLayoutGraph g = graph(5);
        edge(g, 0, 1);
        edge(g, 0, 2);
        edge(g, 1, 3);
        edge(g, 2, 3);
        edge(g, 0, 4);
        final int[] lane = {1, 0, 2, 2, 0};
        final Node[] nodes = g.getNodeArray();
        g.addDataProvider(LayoutContext.SWIMLANE_KEY, new app.util.DataProviderAdapter() {
            public Object get(Object v) {
                return Integer.valueOf(lane[java.util.Arrays.asList(nodes).indexOf(v)]);
            }
        });
        Example.createJob("layered").doLayout(g);
        for (int i = 0; i < nodes.length; i++) {
            for (int j = 0; j < nodes.length; j++) {
                if (lane[i] < lane[j]) {
                    assertTrue(g.getNodeX(nodes[i]) + 30 < g.getNodeX(nodes[j]));
                }
            }
        }
    }

    /**
     * The columns of a partition grid are lanes in the order of their indices, each at least its
     * minimum size wide and with its leading inset free.
     */
    @Test
    public void partitionColumnsAreLanes() {
        CachingLayoutGraph g = graph(4);
        edge(g, 0, 1);
        edge(g, 0, 2);
        edge(g, 1, 3);
        edge(g, 2, 3);
        final int[] column = {1, 1, 0, 2};
        final Node[] nodes = g.getNodeArray();
        g.addDataProvider(app.layout.grid.GroupBoundsData.COLUMN_KEY, new app.util.DataProviderAdapter() {
            public Object get(Object v) {
                return Integer.valueOf(column[java.util.Arrays.asList(nodes).indexOf(v)]);
            }
        });
        app.layout.grid.GroupBoundsData grid = new app.layout.grid.GroupBoundsData(3, 1);
        grid.getColumn(0).setMinimumSize(200);
        g.addDataProvider(app.layout.keys.GroupBoundsData.DATA_KEY, ConstantProviders.create(grid));
        Example.createJob("layered").doLayout(g);
        assertTrue(g.getNodeX(nodes[0]) >= g.getNodeX(nodes[2]) + 200);
        assertTrue(g.getNodeX(nodes[1]) >= g.getNodeX(nodes[2]) + 200);
        assertTrue(g.getNodeX(nodes[3]) > Math.max(g.getNodeX(nodes[0]), g.getNodeX(nodes[1])) + 30);
    }

    /** With a grid, every node center lies on it and the layers keep their distance. */
    @Test
    public void gridSnapping() {
        CachingLayoutGraph g = graph(4);
        edge(g, 0, 1);
        edge(g, 0, 2);
        edge(g, 1, 3);
        edge(g, 0, 3);
        Example.createJob("layered-grid").doLayout(g);
        for (Node v : g.getNodeArray()) {
            assertEquals(0, g.getNodeCenterX(v) % 25, 1e-9);
            assertEquals(0, g.getNodeCenterY(v) % 25, 1e-9);
        }
        Node[] nodes = g.getNodeArray();
        assertTrue(g.getNodeY(nodes[1]) - g.getNodeY(nodes[0]) >= 30 + 40);
    }

    /** The sketch layerer ranks by x extent: overlapping nodes share a layer, edges inside it stay. */
    @Test
    public void sketchLayering() {
        CachingLayoutGraph g = graph(4);
        Node[] nodes = g.getNodeArray();
        double[] x = {0, 100, 110, 200};
        for (int i = 0; i < 4; i++) {
            g.setNodeCenterXY(nodes[i], x[i], 0);
        }
        edge(g, 0, 1);
        Edge inLayer = edge(g, 1, 2);
        edge(g, 2, 3);
        Example.createJob("layered-sketch").doLayout(g);
        assertEquals(g.getNodeY(nodes[1]), g.getNodeY(nodes[2]), 1e-9);
        assertTrue(g.getNodeY(nodes[0]) < g.getNodeY(nodes[1]));
        assertTrue(g.getNodeY(nodes[2]) < g.getNodeY(nodes[3]));
        assertEquals(3, g.edgeCount());
        assertEquals(0, g.getEdgePath(inLayer).bendCount());
    }

    /** On a random graph no segment of a path, long edges' included, crosses a node but its ends. */
    @Test
    public void pathsPassBesideNodes() {
        for (String job : new String[] {"layered", "layered-compact"}) {
            java.util.Random random = new java.util.Random(3);
            CachingLayoutGraph g = new CachingLayoutGraph();
            for (int i = 0; i < 40; i++) {
                g.setNodeSizeXY(g.createNode(), 20 + 20 * random.nextInt(3), 20 + 10 * random.nextInt(3));
            }
            for (int i = 0; i < 60; i++) {
                edge(g, random.nextInt(40), random.nextInt(40));
            }
            Example.createJob(job).doLayout(g);
            for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
                Point[] p = (Point[]) g.getEdgeFullList(ec.edge()).toArray(new Point[0]);
                for (Node v : g.getNodeArray()) {
                    for (int i = 1; i < p.length && v != ec.edge().source() && v != ec.edge().target(); i++) {
                        assertFalse(job + " " + ec.edge(), crosses(g, v, p[i - 1], p[i]));
                    }
                }
            }
        }
    }

    /** Two long edges into one wide node run through the layers as far apart as their ends there. */
    @Test
    public void chainsKeepTheirEndsDistance() {
        CachingLayoutGraph g = graph(4);
        g.setNodeSizeXY(g.getNodeArray()[3], 90, 30);
        edge(g, 0, 1);
        edge(g, 1, 2);
        edge(g, 2, 3);
        Edge e1 = edge(g, 0, 3);
        Edge e2 = edge(g, 0, 3);
        Example.createJob("layered").doLayout(g);
        double ends = Math.abs(g.getTargetPoint(e1).getX() - g.getTargetPoint(e2).getX());
        assertTrue(ends >= 30);
        Point[] p1 = (Point[]) g.getEdgeFullList(e1).toArray(new Point[0]);
        Point[] p2 = (Point[]) g.getEdgeFullList(e2).toArray(new Point[0]);
        assertEquals(p1.length, p2.length);
        for (int i = 1; i < p1.length - 1; i++) {
            assertTrue(Math.abs(p1[i].getX() - p2[i].getX()) >= ends - 1e-9);
        }
    }

    /** Two children of one node (a dummy between them while placing) lie the node distance apart. */
    @Test
    public void nodeDistanceBetweenTwoChildren() {
        CachingLayoutGraph g = graph(3);
        Node[] n = g.getNodeArray();
        edge(g, 0, 1);
        edge(g, 0, 2);
        LayoutContext layout = new LayoutContext();
        layout.setMinimumNodeDistance(50);
        layout.doLayout(g);
        assertEquals(30 + 50, Math.abs(g.getNodeCenterX(n[1]) - g.getNodeCenterX(n[2])), 1e-9);
    }

    /** Whether the segment a-b passes the inside of v's box (half a unit in from its border). */
    static boolean crosses(CachingLayoutGraph g, Node v, Point a, Point b) {
        for (int k = 0; k <= 100; k++) {
            double x = a.getX() + (b.getX() - a.getX()) * k / 100;
            double y = a.getY() + (b.getY() - a.getY()) * k / 100;
            if (x > g.getNodeX(v) + 0.5 && x < g.getNodeX(v) + g.getNodeWidth(v) - 0.5
                    && y > g.getNodeY(v) + 0.5 && y < g.getNodeY(v) + g.getNodeHeight(v) - 0.5) {
                return true;
            }
        }
        return false;
    }
}
