package app.layout.routing;

import app.Example;
import app.graph.Callback;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Edge;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import app.layout.Candidate;
import app.layout.PortSpec;
import app.layout.hierarchic.ConstraintBuilder;
import app.layout.hierarchic.ConstraintSolver;
import app.layout.hierarchic.NodeCounter;
import app.util.ConstantProviders;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static app.layout.routing.LayeredLayoutTest.edge;
import static app.layout.routing.LayeredLayoutTest.graph;
import static org.junit.Assert.*;

/** The optional parts of the layered layout, each through the job that turns it on. */
public class LayeredPartsTest {

    static int layerCount(CachingLayoutGraph g) {
        Set<Double> ys = new HashSet<>();
        for (Node v : g.getNodeArray()) {
            ys.add(g.getNodeY(v));
        }
        return ys.size();
    }

    /** The children the width-limited layerer spreads over several layers share one once compacted. */
    @Test
    public void layerCompaction() {
        CachingLayoutGraph g = graph(9);
        for (int i = 1; i < 9; i++) {
            edge(g, 0, i);
        }
        Example.createJob("layered-compact").doLayout(g);
        assertEquals(2, layerCount(g));
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            assertEquals(0, g.getEdgePath(ec.edge()).bendCount());
            assertTrue(g.getNodeY(ec.edge().source()) < g.getNodeY(ec.edge().target()));
        }
    }

    /** Distances, shared layers and pins hold; only an incremental solver shortens weighted ones. */
    @Test
    public void constraintSolver() {
        for (int pass = 0; pass < 2; pass++) {
            CachingLayoutGraph g = graph(5);
            Node[] n = g.getNodeArray();
            ConstraintBuilder builder = ConstraintSolver.createBuilder(g);
            builder.minDistance(n[0], n[1], 3);
            builder.minDistanceWeighted(n[2], n[1], 1, 5);
            builder.addOrder(n[0], n[3]);
            builder.pinLayerEnd(n[4]);
            ConstraintSolver solver = new ConstraintSolver();
            solver.setIncremental(pass == 1);
            Callback layers = g.createNodeMap();
            solver.solve(g, layers, new EdgeList());
            builder.finish();
            int[] expected = {0, 3, pass == 1 ? 2 : 0, 0, 3};
            for (int i = 0; i < 5; i++) {
                assertEquals(expected[i], layers.getInt(n[i]));
            }
            Callback dense = g.createNodeMap();
            assertEquals(pass == 1 ? 3 : 2, new NodeCounter().count(g, layers, dense));
            assertEquals(pass == 1 ? 2 : 1, dense.getInt(n[1]));
        }
    }

    /**
     * An end takes the side of its node's PortSpec, or the best of its own candidates; the ends
     * on one side are spread over it.
     */
    @Test
    public void portCandidates() {
        CachingLayoutGraph g = graph(3);
        final Node[] n = g.getNodeArray();
        Edge e = edge(g, 0, 1);
        Edge f = edge(g, 0, 2);
        g.addDataProvider(PortSpec.key, new app.util.DataProviderAdapter() {
            public Object get(Object v) {
                return v == n[1] ? PortSpec.WEST : null;
            }
        });
        g.addDataProvider(Candidate.SOURCE_KEY, ConstantProviders.create(
                Arrays.asList(Candidate.create(4), Candidate.of(5, 15, 2))));
        Example.createJob("layered").doLayout(g);
        assertEquals(-15, g.getTargetOffset(e).getX(), 1e-9);
        assertEquals(0, g.getTargetOffset(e).getY(), 1e-9);
        assertEquals(15, g.getSourceOffset(e).getX(), 1e-9);
        assertEquals(15, g.getSourceOffset(f).getX(), 1e-9);
        assertNotEquals(g.getSourceOffset(e).getY(), g.getSourceOffset(f).getY(), 1);
        assertTrue(Math.abs(g.getSourceOffset(f).getY()) < 15 && Math.abs(g.getSourceOffset(e).getY()) < 15);
        assertEquals(0, g.getTargetOffset(f).getX(), 1e-9);
    }

    /** Edges of one group meet in one point next to their shared end, and no helper stays. */
    @Test
    public void edgeGroups() {
        CachingLayoutGraph g = graph(5);
        final Node[] n = g.getNodeArray();
        final Edge[] bus = {edge(g, 0, 2), edge(g, 1, 2), edge(g, 3, 2)};
        edge(g, 3, 4);
        edge(g, 0, 1);
        g.addDataProvider(app.layout.EdgeDataKeys.TARGET_GROUP_KEY, new app.util.DataProviderAdapter() {
            public Object get(Object e) {
                return Arrays.asList(bus).contains(e) ? "g" : null;
            }
        });
        Example.createJob("layered").doLayout(g);
        assertEquals(5, g.nodeCount());
        assertEquals(5, g.edgeCount());
        app.geom.Point junction = null;
        for (Edge e : bus) {
            app.graph.NodeList path = g.getEdgeFullList(e);
            app.geom.Point p = (app.geom.Point) path.get(path.size() - 2);
            assertTrue(p.getY() < g.getNodeY(n[2]));
            if (junction != null) {
                assertEquals(junction, p);
            }
            junction = p;
        }
    }

    /** Without the edge stage the core routes the self-loops round their node, one inside the other. */
    @Test
    public void selfLoops() {
        CachingLayoutGraph g = graph(2);
        Node v = g.getNodeArray()[0];
        edge(g, 0, 1);
        Edge inner = edge(g, 0, 0);
        Edge outer = edge(g, 0, 0);
        Example.createJob("layered-loops").doLayout(g);
        double[] reach = new double[2];
        for (int i = 0; i < 2; i++) {
            Edge e = i == 0 ? inner : outer;
            assertEquals(0, outside(g, v, g.getSourcePoint(e)), 1e-9);
            assertEquals(0, outside(g, v, g.getTargetPoint(e)), 1e-9);
            assertTrue(g.getEdgePath(e).bendCount() >= 2);
            reach[i] = Double.MAX_VALUE;
            for (int k = 0; k < g.getEdgePath(e).bendCount(); k++) {
                reach[i] = Math.min(reach[i], outside(g, v, g.getEdgePath(e).getBend(k)));
            }
            assertTrue(reach[i] > 0);
        }
        assertTrue(reach[1] > reach[0]);
    }

    /**
     * Layers and neighbours in a layer lie far enough apart for the self-loops between them, also
     * with a placement set by the caller.
     */
    @Test
    public void loopsGetRoom() {
        for (int run = 0; run < 2; run++) {
            CachingLayoutGraph g = graph(3);
            Node[] n = g.getNodeArray();
            edge(g, 0, 1);
            edge(g, 0, 2);
            Edge[] loops = {edge(g, 1, 1), edge(g, 1, 1)};
            LayoutContext layout = new LayoutContext();
            layout.setEdgeStageEnabled(false);
            layout.setMinimumLayerDistance(5);
            if (run == 1) {
                layout.setPlacement(new app.layout3.DelegatingLayouter(new app.layout3.MedianPlacement()));
            }
            layout.doLayout(g);
            for (Edge e : loops) {
                app.geom.Point[] p = (app.geom.Point[]) g.getEdgeFullList(e).toArray(new app.geom.Point[0]);
                for (int k = 1; k < p.length; k++) {
                    assertTrue(p[k].getY() > g.getNodeY(n[0]) + 30);
                    assertFalse(LayeredLayoutTest.crosses(g, n[2], p[k - 1], p[k]));
                }
            }
        }
    }

    /** How far the point lies outside the box of the node: 0 on its border. */
    static double outside(CachingLayoutGraph g, Node v, app.geom.Point p) {
        return Math.max(Math.max(g.getNodeX(v) - p.getX(), p.getX() - g.getNodeX(v) - g.getNodeWidth(v)),
                Math.max(g.getNodeY(v) - p.getY(), p.getY() - g.getNodeY(v) - g.getNodeHeight(v)));
    }

    /** Without the swim lane stage, each group node is put round its contents, nested groups too. */
    @Test
    public void nestedClusters() {
        final CachingLayoutGraph g = graph(6);
        final Node[] n = g.getNodeArray();
        edge(g, 0, 2);
        edge(g, 2, 3);
        edge(g, 3, 5);
        edge(g, 0, 5);
        final int[] parent = {-1, -1, 1, 1, 1, 4};
        group(g, parent);
        Example.createJob("layered-clusters").doLayout(g);
        for (int i = 0; i < n.length; i++) {
            for (int p = parent[i]; p >= 0; p = parent[p]) {
                assertTrue(box(g, n[p]).contains(box(g, n[i])));
            }
        }
        assertFalse(box(g, n[1]).intersects(box(g, n[0])));
        assertTrue(g.getNodeY(n[0]) + 30 <= g.getNodeY(n[1]));
    }

    /**
     * The G, H case: G holds a, b and H, H holds c and d, e and f lie outside; b lies beside H.
     * Each group's box, with insets deeper than the layer distance, holds its members and no
     * other node.
     */
    @Test
    public void clustersHoldOnlyTheirMembers() {
        CachingLayoutGraph g = graph(8);
        Node[] n = g.getNodeArray();
        int[][] edges = {{6, 2}, {2, 3}, {2, 4}, {4, 5}, {3, 7}, {5, 7}, {6, 7}};
        int[] widths = {10, 10, 40, 40, 30, 30, 40, 40};
        for (int i = 0; i < n.length; i++) {
            g.setNodeSizeXY(n[i], widths[i], i < 2 ? 10 : 20);
        }
        for (int[] e : edges) {
            edge(g, e[0], e[1]);
        }
        int[] parent = {-1, 0, 0, 0, 1, 1, -1, -1};
        group(g, parent);
        g.addDataProvider(app.layout.grouping.GroupingKeys.GROUP_NODE_INSETS_KEY, ConstantProviders.create(new java.awt.Insets(30, 5, 30, 5)));
        Example.createJob("layered-clusters").doLayout(g);
        for (int p : new int[] {0, 1}) {
            for (int i = 0; i < n.length; i++) {
                boolean member = false;
                for (int q = parent[i]; q >= 0; q = parent[q]) {
                    member |= q == p;
                }
                if (i != p && parent[p] != i) {
                    assertEquals(i + " in " + p, member, box(g, n[p]).intersects(box(g, n[i])));
                }
            }
        }
    }

    /** Edges x>G and b>G to a group G end on its border and pass none of its members a, b, c. */
    @Test
    public void edgeToGroupEndsOnBorder() {
        CachingLayoutGraph g = graph(7);
        Node[] n = g.getNodeArray();
        int[][] edges = {{4, 1}, {1, 2}, {2, 3}, {4, 5}, {5, 6}, {3, 6}};
        for (int[] e : edges) {
            edge(g, e[0], e[1]);
        }
        Edge[] toGroup = {edge(g, 4, 0), edge(g, 2, 0)};
        group(g, new int[] {-1, 0, 0, 0, -1, -1, -1});
        Example.createJob("layered-clusters").doLayout(g);
        java.awt.geom.Rectangle2D box = box(g, n[0]);
        for (Edge e : toGroup) {
            app.geom.Point end = g.getTargetPoint(e);
            assertTrue(end.getX() >= box.getMinX() && end.getX() <= box.getMaxX() && end.getY() >= box.getMinY() && end.getY() <= box.getMaxY());
            assertTrue(end.getY() == box.getMinY() || end.getY() == box.getMaxY() || end.getX() == box.getMinX() || end.getX() == box.getMaxX());
            app.geom.Point[] p = (app.geom.Point[]) g.getEdgeFullList(e).toArray(new app.geom.Point[0]);
            for (int i = 1; i < p.length; i++) {
                for (int m = 1; m <= 3; m++) {
                    assertFalse(LayeredLayoutTest.crosses(g, n[m], p[i - 1], p[i]));
                }
            }
        }
    }

    /** Grouping data: node i lies in the group node parent[i] (-1: at the top). */
    static void group(CachingLayoutGraph g, final int[] parent) {
        final Node[] n = g.getNodeArray();
        g.addDataProvider(app.layout.grouping.GroupingKeys.GROUP_KEY, new app.util.DataProviderAdapter() {
            public boolean getBool(Object v) {
                return Arrays.stream(parent).anyMatch(p -> p >= 0 && n[p] == v);
            }
        });
        g.addDataProvider(app.layout.grouping.GroupingKeys.NODE_ID_KEY, new app.util.DataProviderAdapter() {
            public Object get(Object v) {
                return v;
            }
        });
        g.addDataProvider(app.layout.grouping.GroupingKeys.PARENT_NODE_ID_KEY, new app.util.DataProviderAdapter() {
            public Object get(Object v) {
                int p = parent[Arrays.asList(n).indexOf(v)];
                return p < 0 ? null : n[p];
            }
        });
    }

    static java.awt.geom.Rectangle2D box(CachingLayoutGraph g, Node v) {
        return new java.awt.geom.Rectangle2D.Double(g.getNodeX(v), g.getNodeY(v), g.getNodeWidth(v), g.getNodeHeight(v));
    }
}
