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
import app.layout.AbstractGraphLayouter;
import app.layout.CachingLayoutGraph;
import app.layout.EdgeDataKeys;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutAlgorithm2;
import org.junit.Test;

import static org.junit.Assert.*;

public class EdgeRouterTest {
    static Node node(CachingLayoutGraph g, double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    /** Every segment is horizontal or vertical and the path ends on the borders of its nodes. */
    static void assertRouted(CachingLayoutGraph g, Edge e) {
        Point[] p = g.getEdgeFullPath(e).getPoints();
        for (int i = 0; i + 1 < p.length; i++) {
            assertTrue(p[i].x == p[i + 1].x || p[i].y == p[i + 1].y);
        }
        assertOnBorder(g.getNodeBounds(e.source()), p[0]);
        assertOnBorder(g.getNodeBounds(e.target()), p[p.length - 1]);
    }

    static void assertOnBorder(Rect r, Point p) {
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
    public void scopeTwoRoutesOnlyTheSelectedEdges() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 200, 150);
        Edge selected = g.createEdge(a, b), other = g.createEdge(b, a);
        EdgeSink marks = g.createEdgeMap();
        marks.setBool(selected, true);
        g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks);
        EdgeRouter router = new EdgeRouter();
        router.setScope((byte) 2);
        router.doLayout(g);
        assertRouted(g, selected);
        assertEquals(2, g.getEdgeFullPath(other).pointCount());
        assertEquals(g.getNodeCenter(b), g.getSourcePoint(other));
    }

    @Test
    public void crossingPenaltyOfTheEdgeDecidesBetweenCrossingAndDetour() {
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
}
