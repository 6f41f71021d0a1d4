/*
 * Checks EdgeRouter and the jobs built around it on nodes placed by hand, each 40 by 30 with its
 * top-left corner given. Per-edge and per-node settings reach the router as data providers:
 * selected-edge marks together with scope 2, penalty descriptors, source and target group ids,
 * port specs, port candidates and node labels. After each run assertRouted checks that every
 * segment is horizontal or vertical and that both ends lie on their node's border; the tests then
 * look at point counts, segments and crossings of the paths. An edge left unrouted keeps a
 * two-point path between node centres.
 */
package app.layout.orth.util;

import app.Example;
import app.geom.Interval;
import app.geom.Point;
import app.geom.Rect;
import app.geom.ShapeInfo;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.CachingLayoutGraph;
import app.layout.Candidate;
import app.layout.EdgeDataKeys;
import app.layout.LabelModelProvider;
import app.layout.LabeledNode;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import app.layout.PortSpec;
import app.geom.OrientedBox;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class EdgeRouterTest {
    static Node node(CachingLayoutGraph g, double x, double y) {
        // The node's top-left corner goes to (x, y), so its centre is at (x + 20, y + 15).
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    /** Every segment is horizontal or vertical and the path ends on the borders of its nodes. */
    static void assertRouted(CachingLayoutGraph g, Edge e) {
        Point[] p = g.getEdgeFullPath(e).getPoints();
        // Each pair of neighbouring points forms one segment, which must keep its x or its y.
        for (int i = 0; i + 1 < p.length; i++) {
            assertTrue(p[i].x == p[i + 1].x || p[i].y == p[i + 1].y);
        }
        assertOnBorder(g.getNodeBounds(e.source()), p[0]);
        assertOnBorder(g.getNodeBounds(e.target()), p[p.length - 1]);
    }

    static void assertOnBorder(Rect r, Point p) {
        // Both checks must hold, so a point on the border has to count as contained for this to
        // pass.
        assertTrue(r.contains(p));
        assertTrue(p.x == r.x || p.x == r.x + r.width || p.y == r.y || p.y == r.y + r.height);
    }

    /** Places the nodes on a grid, three a row, instead of at random, so runs repeat. */
    public static class Grid implements LayoutAlgorithm2 {
        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            Node[] nodes = graph.getNodeArray();
            for (int i = 0; i < nodes.length; i++) {
                // Column i % 3 and row i / 3: the fifth node, index 4, lands at (150, 120).
                graph.setNodeLocationXY(nodes[i], i % 3 * 150, i / 3 * 120);
            }
        }
    }

    @Test
    public void routerJobRoutesEveryEdgeOrthogonally() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 200, 150), c = node(g, 300, 0);
        Edge[] edges = {g.createEdge(a, b), g.createEdge(b, c), g.createEdge(c, a)};
        LayoutAlgorithm job = (LayoutAlgorithm) Example.createJob("router+random");
        job.setLayouter(new Grid());
        job.doLayout(g);
        for (Edge e : edges) {
            assertRouted(g, e);
        }
    }

    @Test
    public void pathNeverEntersAThirdNodesBox() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), d = node(g, 250, 0);
        Node blocker = g.createNode();
        // The blocker covers x 100 to 160 and y -80 to 120, across the straight line at y 15
        // between a and d, so the route needs bends.
        g.setNodeSizeXY(blocker, 60, 200);
        g.setNodeLocationXY(blocker, 100, -80);
        Edge e = g.createEdge(a, d);
        new EdgeRouter().doLayout(g);
        assertRouted(g, e);
        Rect r = g.getNodeBounds(blocker);
        ShapeInfo path = g.getEdgeFullPath(e);
        assertTrue(path.pointCount() > 2);
        for (int i = 0; i < path.segmentCount(); i++) {
            Interval s = path.segment(i);
            // no part of the segment lies strictly inside the box
            Rect inner = new Rect(r.x + 1e-6, r.y + 1e-6, r.width - 2e-6, r.height - 2e-6);
            assertFalse(s.overlaps(inner));
        }
    }

    @Test
    public void nodesCloserThanTheGridGapAreStillJoined() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // b's left side at 45 is only 5 right of a's right side at 40.
        Node a = node(g, 0, 0), b = node(g, 45, 10);
        Edge e = g.createEdge(a, b);
        new EdgeRouter().doLayout(g);
        assertRouted(g, e);
    }

    @Test
    public void scopeTwoRoutesOnlyTheSelectedEdges() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 200, 150);
        Edge selected = g.createEdge(a, b), other = g.createEdge(b, a);
        EdgeSink marks = g.createEdgeMap();
        marks.setBool(selected, true);
        g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks);
        EdgeRouter router = new EdgeRouter();
        // With scope 2 only edges marked true under SELECTED_EDGES are routed; the other keeps its
        // two centre points.
        router.setScope((byte) 2);
        router.doLayout(g);
        assertRouted(g, selected);
        assertEquals(2, g.getEdgeFullPath(other).pointCount());
        assertEquals(g.getNodeCenter(b), g.getSourcePoint(other));
    }

    @Test
    public void crossingPenaltyOfTheEdgeDecidesBetweenCrossingAndDetour() {
        // c and d form a vertical wall at x 170 between a and b; penalty 5 lets the route cross
        // it, penalty 1000 makes it go round.
        for (double penalty : new double[]{5, 1000}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 0, 0), b = node(g, 300, 0), c = node(g, 150, -100), d = node(g, 150, 100);
            Edge routed = g.createEdge(a, b), fixed = g.createEdge(c, d);
            EdgeSink marks = g.createEdgeMap();
            marks.setBool(routed, true);
            g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks);
            PenaltyConfig config = new PenaltyConfig();
            config.setCrossingPenalty(penalty);
            EdgeSink configs = g.createEdgeMap();
            configs.set(routed, config);
            g.addDataProvider(EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY, configs);
            EdgeRouter router = new EdgeRouter();
            router.setScope((byte) 2);
            router.doLayout(g);
            // fixed is not selected, so its path is one straight segment from centre to centre.
            Interval wall = g.getEdgeFullPath(fixed).segment(0);
            ShapeInfo path = g.getEdgeFullPath(routed);
            boolean crosses = false;
            for (int i = 0; i < path.segmentCount(); i++) {
                crosses |= Interval.intersect(path.segment(i), wall) != null;
            }
            assertEquals(penalty < 100, crosses);
        }
    }

    @Test
    public void groupedEdgesShareTheirFirstSegment() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node s = node(g, 0, 100), t1 = node(g, 300, 0), t2 = node(g, 300, 200);
        Edge e1 = g.createEdge(s, t1), e2 = g.createEdge(s, t2);
        EdgeSink groups = g.createEdgeMap();
        // Sharing the value g under the source group key puts both edges from s into one group.
        groups.set(e1, "g");
        groups.set(e2, "g");
        g.addDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY, groups);
        new EdgeRouter().doLayout(g);
        assertRouted(g, e1);
        assertRouted(g, e2);
        Point[] p1 = g.getEdgeFullPath(e1).getPoints(), p2 = g.getEdgeFullPath(e2).getPoints();
        assertEquals(p1[0], p2[0]);
        Interval first1 = new Interval(p1[0], p1[1]), first2 = new Interval(p2[0], p2[1]);
        // both leave in the same direction, one segment running along the other
        assertTrue(first1.contains(p2[1]) || first2.contains(p1[1]));
    }

    @Test
    public void groupsGivenInAGraphFileShareTheirRouteStart() throws Exception {
        File file = File.createTempFile("groups", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList("node s 40 30 0 0", "node a 40 30 200 20", "node b 40 30 50 200", "edge s a", "edge s b",
                "data app.layout.EdgeDataKeys.SOURCE_GROUP_KEY s>a g", "data app.layout.EdgeDataKeys.SOURCE_GROUP_KEY s>b g"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example.main prints to System.out, which is redirected into a buffer and restored in
        // finally even if the run throws.
        PrintStream old = System.out;
        System.setOut(new PrintStream(out));
        try {
            Example.main(new String[]{"router+engine", file.getPath()});
        } finally {
            System.setOut(old);
        }
        String[] lines = out.toString().split("\n");
        // "edge s a x,y ..." and "edge s b x,y ...": the same first point
        assertEquals(lines[3].split(" ")[3], lines[4].split(" ")[3]);
    }

    @Test
    public void targetGroupedEdgesShareTheirLastSegmentAndKeepTheirDirection() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node s1 = node(g, 0, 0), s2 = node(g, 0, 200), t = node(g, 300, 100);
        Edge e1 = g.createEdge(s1, t), e2 = g.createEdge(s2, t);
        EdgeSink groups = g.createEdgeMap();
        groups.set(e1, "g");
        groups.set(e2, "g");
        g.addDataProvider(EdgeDataKeys.TARGET_GROUP_KEY, groups);
        new EdgeRouter().doLayout(g);
        // The router leaves the edge direction and the registered group provider as they were.
        assertSame(t, e1.target());
        assertSame(groups, g.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY));
        assertRouted(g, e1);
        assertRouted(g, e2);
        Point[] p1 = g.getEdgeFullPath(e1).getPoints(), p2 = g.getEdgeFullPath(e2).getPoints();
        int n1 = p1.length, n2 = p2.length;
        assertEquals(p1[n1 - 1], p2[n2 - 1]);
        Interval last1 = new Interval(p1[n1 - 2], p1[n1 - 1]), last2 = new Interval(p2[n2 - 2], p2[n2 - 1]);
        // One last segment contains the other's second-to-last point, so both enter t along the
        // same line.
        assertTrue(last1.contains(p2[n2 - 2]) || last2.contains(p1[n1 - 2]));
    }

    /** Routes two edges from s around a fixed wall; only the first has a high crossing penalty. */
    static Edge[] routeAroundWall(boolean grouped) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node s = node(g, 0, 0), far = node(g, 400, -100), near = node(g, 300, 50);
        Edge high = g.createEdge(s, far), plain = g.createEdge(s, near);
        // The wall is an unselected edge between centres (170, -385) and (170, 415), a vertical
        // line across each route from s to the targets right of it.
        Edge wall = g.createEdge(node(g, 150, -400), node(g, 150, 400));
        EdgeSink marks = g.createEdgeMap();
        marks.setBool(high, true);
        marks.setBool(plain, true);
        g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks);
        PenaltyConfig config = new PenaltyConfig();
        config.setCrossingPenalty(1000);
        EdgeSink configs = g.createEdgeMap();
        configs.set(high, config);
        g.addDataProvider(EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY, configs);
        if (grouped) {
            EdgeSink groups = g.createEdgeMap();
            groups.set(high, "g");
            groups.set(plain, "g");
            g.addDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY, groups);
        }
        EdgeRouter router = new EdgeRouter();
        router.setScope((byte) 2);
        router.doLayout(g);
        // The router leaves the registered descriptor provider in place.
        assertSame(configs, g.getDataProvider(EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY));
        return new Edge[]{high, plain, wall};
    }

    static boolean crosses(Edge e, Edge wall) {
        AbstractGraphLayouter g = (AbstractGraphLayouter) e.getGraph();
        ShapeInfo path = g.getEdgeFullPath(e);
        for (int i = 0; i < path.segmentCount(); i++) {
            // Only the wall's first segment is tested, which is its whole path since the wall is
            // not routed.
            if (Interval.intersect(path.segment(i), g.getEdgeFullPath(wall).segment(0)) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void groupedEdgesWeighCrossingsWithTheHighestPenaltyOfTheGroup() {
        // Alone, the plain edge with the default penalty crosses the wall; grouped with the
        // high-penalty edge, neither crosses, so the group weighs crossings with the higher
        // penalty.
        Edge[] alone = routeAroundWall(false);
        assertTrue(crosses(alone[1], alone[2]));
        Edge[] grouped = routeAroundWall(true);
        assertFalse(crosses(grouped[0], grouped[2]));
        assertFalse(crosses(grouped[1], grouped[2]));
    }

    @Test
    public void closeEdgesAreRoutedFirst() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 50, 0), c = node(g, 600, 0), d = node(g, 2000, 0);
        Edge far = g.createEdge(a, d), middle = g.createEdge(a, c), longer = g.createEdge(b, c), close = g.createEdge(a, b);
        List edges = new ArrayList(Arrays.asList(far, middle, longer, close));
        // Node centres lie at x 20, 70, 620 and 2020, so the edges span 50, 550, 600 and 2000,
        // which is the expected order.
        Collections.sort(edges, new RouteComparator(g, new LayoutContext(g, new EdgeRouter(), null)));
        assertEquals(Arrays.asList(close, longer, middle, far), edges);
    }

    @Test
    public void routeWalksAroundANodeLabelOnItsWay() {
        for (boolean label : new boolean[]{false, true}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 0, 0), b = node(g, 300, 0), owner = node(g, 150, 200);
            Edge e = g.createEdge(a, b);
            // The label box covers x 120 to 220 and y 5 to 25, across the straight line y 15 from
            // a to b, while its owner sits far below at y 200.
            Rect box = new Rect(120, 5, 100, 20);
            if (label) {
                LabeledNode l = new LabeledNode();
                l.setData(new OrientedBox(box));
                g.setNodeLabels(owner, new LabelModelProvider[]{l});
            }
            new EdgeRouter().doLayout(g);
            assertRouted(g, e);
            ShapeInfo path = g.getEdgeFullPath(e);
            // Without the label the path is the straight two-point line through the box; with it,
            // four points and no segment touching the box.
            assertEquals(label ? 4 : 2, path.pointCount());
            for (int i = 0; i < path.segmentCount(); i++) {
                assertEquals(!label, path.segment(i).overlaps(box));
            }
        }
    }

    @Test
    public void routePassesALabelReachingPastTheNodesLinesAtItsBorder() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 40), b = node(g, 300, 40), owner = node(g, 150, 40);
        Edge e = g.createEdge(a, b);
        // the nodes give grid lines at y 30, 55 and 80, all on the label, and none just outside it
        Rect box = new Rect(120, 25, 100, 60);
        LabeledNode l = new LabeledNode();
        l.setData(new OrientedBox(box));
        g.setNodeLabels(owner, new LabelModelProvider[]{l});
        new EdgeRouter().doLayout(g);
        assertRouted(g, e);
        ShapeInfo path = g.getEdgeFullPath(e);
        assertEquals(4, path.pointCount());
        assertFalse(path.segment(1).overlaps(box));
        // The box ends at y 85, and the detour runs 10 below it at y 95.
        assertEquals(95, path.segment(1).start().y, 0);
    }

    @Test
    public void routerFastStopsSearchingWhenItsTimeRunsOutAndTheDefaultHasNoLimit() {
        for (boolean limited : new boolean[]{true, false}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            // 64 nodes on an 8 by 8 grid 80 apart, and 56 edges from node i to node 63 - i that
            // cross the grid.
            Node[] nodes = new Node[64];
            for (int i = 0; i < nodes.length; i++) {
                nodes[i] = node(g, i % 8 * 80, i / 8 * 80);
            }
            List<Edge> edges = new ArrayList<>();
            for (int i = 0; i < 56; i++) {
                edges.add(g.createEdge(nodes[i], nodes[63 - i]));
            }
            (limited ? Example.createJob("router-fast") : new EdgeRouter()).doLayout(g);
            int kept = 0;
            for (Edge e : edges) {
                // an edge not routed keeps its path from centre to centre
                kept += g.getSourcePoint(e).equals(g.getNodeCenter(e.source())) ? 1 : 0;
            }
            // The router-fast job leaves at least one edge unrouted, while the plain router routes
            // them all.
            assertEquals(limited, kept > 0);
        }
    }

    @Test
    public void portSpecChoosesTheSideARouteLeavesOn() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 300, 0);
        Edge e = g.createEdge(a, b);
        NodeMap specs = g.createNodeMap();
        // Port spec NORTH on a puts the first point at the middle of its top side, (20, 0), and
        // the next point above it.
        specs.set(a, PortSpec.NORTH);
        g.addDataProvider(PortSpec.KEY, specs);
        new EdgeRouter().doLayout(g);
        assertRouted(g, e);
        Point[] p = g.getEdgeFullPath(e).getPoints();
        assertEquals(new Point(20, 0), p[0]);
        assertTrue(p[1].y < 0);
    }

    @Test
    public void segmentsOnOneLineAreMovedApartNestedWithoutCrossing() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node s1 = node(g, 0, 0), s2 = node(g, 0, 100), t2 = node(g, 0, 200), t1 = node(g, 0, 300);
        // A 40 by 20 node at y 155 sits in the column between s2 and t2, and all four edge ends
        // face east.
        g.setNodeSizeXY(node(g, 0, 155), 40, 20);
        Edge outer = g.createEdge(s1, t1), inner = g.createEdge(s2, t2);
        NodeMap specs = g.createNodeMap();
        for (Node v : new Node[]{s1, s2, t1, t2}) {
            specs.set(v, PortSpec.EAST);
        }
        g.addDataProvider(PortSpec.KEY, specs);
        new EdgeRouter().doLayout(g);
        assertRouted(g, outer);
        assertRouted(g, inner);
        ShapeInfo p = g.getEdgeFullPath(outer), q = g.getEdgeFullPath(inner);
        // both run down right of the column, once on one grid line; the nested one runs inside
        assertEquals(4, p.pointCount());
        assertEquals(4, q.pointCount());
        // The outer vertical segment runs 10 right of the inner one.
        assertEquals(10, p.getPoints()[1].x - q.getPoints()[1].x, 1e-9);
        for (int i = 0; i < p.segmentCount(); i++) {
            for (int k = 0; k < q.segmentCount(); k++) {
                assertNull(Interval.intersect(p.segment(i), q.segment(k)));
            }
        }
    }

    @Test
    public void routesKeepClearOfAnEdgesPortPointOutsideItsNode() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 300, 0), c = node(g, 150, 200), d = node(g, 150, 300);
        Edge e = g.createEdge(a, b), fixed = g.createEdge(c, d);
        EdgeSink candidates = g.createEdgeMap();
        // The candidate offset (0, -200) from c's centre (170, 215) gives the port point (170,
        // 15), far above c.
        candidates.set(fixed, Arrays.asList(Candidate.of(0, -200, 1)));
        g.addDataProvider(Candidate.SOURCE_KEY, candidates);
        EdgeSink marks = g.createEdgeMap();
        marks.setBool(e, true);
        g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks);
        EdgeRouter router = new EdgeRouter();
        router.setScope((byte) 2);
        router.doLayout(g);
        assertRouted(g, e);
        // the port point (170, 15) lies on the straight line, which the route leaves
        assertFalse(g.getEdgeFullPath(e).segment(0).contains(new Point(170, 15)));
    }
}
