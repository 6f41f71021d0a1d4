/*
 * Tests the edge routing stages on small graphs of 30x30 nodes, mostly by checking that routed
 * paths are orthogonal, which edges get bends and where ends land. orthogonal walks an edge's full
 * point list, marks turns a Map into a provider that answers null for absent keys, and Spy is a
 * stage that records the bounds, node count and run count of the graph it receives before passing
 * it on. Jobs are built by name through Example.createJob.
 */
package app.layout.bend;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.CachingLayoutGraph;
import app.layout.CostValue;
import app.layout.EdgeDataKeys;
import app.layout.EngineLayoutStage;
import app.layout.LayoutAlgorithm2;
import app.layout.PortSpec;
import app.util.ConstantProviders;
import org.junit.Test;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class BendStagesTest {

    static Node node(CachingLayoutGraph g, double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 30, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    /** Whether every segment of the edge's path is horizontal or vertical. */
    static boolean orthogonal(AbstractGraphLayouter g, Edge e) {
        // A path fails only when both x and y change between two consecutive points; a path of one
        // point passes.
        Point prev = null;
        for (Object o : g.getEdgeFullList(e)) {
            Point p = (Point) o;
            if (prev != null && prev.x != p.x && prev.y != p.y) {
                return false;
            }
            prev = p;
        }
        return true;
    }

    static app.graph.BoolMap marks(final Map<Object, ?> m) {
        return new app.util.MapAdapter() {
            public Object get(Object o) {
                return m.get(o);
            }
        };
    }

    @Test
    public void engineRoutesOrthogonallyAroundNodes() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        // The unlinked node between a and b blocks the straight line, so the orthogonal path needs
        // bends.
        node(g, 100, 0);
        Node b = node(g, 200, 0);
        Edge e = g.createEdge(a, b);
        Example.createJob("engine").doLayout(g);
        assertTrue(orthogonal(g, e));
        assertTrue(g.getEdgePath(e).bendCount() > 0);
    }

    @Test
    public void defaultLayoutRoutesTheMarkedEdgesAndNoneWithoutMarks() {
        for (boolean marked : new boolean[]{false, true}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 0, 0);
            node(g, 100, 0);
            Edge e = g.createEdge(a, node(g, 200, 0));
            // Only with the edge marked in the selection provider does DefaultLayout add bends;
            // unmarked, the edge gets none.
            if (marked) {
                Map<Object, Boolean> m = new HashMap<>();
                m.put(e, true);
                g.addDataProvider(DefaultLayout.EDGE_SELECTION_KEY, marks(m));
            }
            new DefaultLayout().doLayout(g);
            assertEquals(marked, g.getEdgePath(e).bendCount() > 0);
        }
    }

    @Test
    public void endsOnOneSideAreSpreadWhileAFixedEndKeepsItsPoint() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        Node b = node(g, 200, 0);
        Edge e1 = g.createEdge(a, b), e2 = g.createEdge(a, b), fixed = g.createEdge(a, b);
        app.graph.EdgeSink ports = g.createEdgeMap();
        // Only the third edge has a source port, and it is FIXED.
        ports.set(fixed, CostValue.FIXED);
        g.addDataProvider(EdgeDataKeys.SOURCE_KEY, ports);
        Example.createJob("engine").doLayout(g);
        // The fixed end is at (30, 15), the middle of a's right side, since a's centre is (15,
        // 15).
        assertEquals(new Point(30, 15), g.getEdgeFullList(fixed).get(0));
        // three ends on the 30 high side: 7.5 apart, the middle place kept by the fixed end
        Point p1 = (Point) g.getEdgeFullList(e1).get(0), p2 = (Point) g.getEdgeFullList(e2).get(0);
        assertEquals(30, p1.x, 0);
        assertEquals(30, p2.x, 0);
        // With 7.5 between places on the 30 high side, the two free ends sit at y 7.5 and 22.5
        // around the fixed one.
        assertEquals(15, Math.min(p1.y, p2.y) + 7.5, 1e-9);
        assertEquals(15, Math.max(p1.y, p2.y) - 7.5, 1e-9);
        for (Edge e : new Edge[]{e1, e2}) {
            assertTrue(orthogonal(g, e));
            Point end = (Point) g.getEdgeFullList(e).last();
            // Each free end reaches b at x 200, b's left side.
            assertEquals(200, end.x, 0);
        }
    }

    @Test
    public void collinearBendsComeBackOnTheNewPath() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        Node b = node(g, 0, 200);
        Edge e = g.createEdge(a, b);
        g.getEdgePath(e).addBend(15, 100);
        Example.createJob("collinear+engine").doLayout(g);
        NodeList path = g.getEdgeFullList(e);
        // the bend sat at 85 of 200 from the centre; it comes back at that fraction of the new path
        assertEquals(3, path.size());
        // The centres are at y 15 and 215, so the bend at y 100 sits 85 of 200 along, a fraction
        // of 0.425; the new path runs 170 from a's bottom at 30 to b's top at 200, giving y 30 +
        // 0.425 * 170 = 102.25.
        assertEquals(new Point(15, 30 + 0.425 * 170), path.get(1));
    }

    @Test
    public void portClampRunsItsCoreThenMovesOutsideEndsOntoTheBorder() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        Node b = node(g, 300, 0);
        Edge e = g.createEdge(a, b);
        // The offset puts the source end at (115, -25), to the right of and above a's box.
        g.setSourceOffset(e, new Point(100, -40));
        PortPositionLayouter stage = new PortPositionLayouter();
        stage.setLayouter(new Spy());
        stage.doLayout(g);
        assertEquals(2, ((Spy) stage.getLayouter()).nodes);
        // After the core ran with both nodes, the outside end is moved to (30, 0), a's top right
        // corner, while the target stays at b's centre (315, 15).
        assertEquals(new Point(30, 0), g.getSourcePoint(e));
        assertEquals(new Point(315, 15), g.getTargetPoint(e));
    }

    @Test
    public void markedModeRoutesOnlyMarkedEdges() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        Node b = node(g, 200, 100);
        Node c = node(g, 0, 200);
        Edge ab = g.createEdge(a, b);
        Edge ac = g.createEdge(a, c);
        Map<Object, Boolean> m = new HashMap<>();
        m.put(ab, true);
        g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks(m));
        LayoutEngine engine = new LayoutEngine();
        // Two modes are compared on the same edge selection and an empty node selection: in the
        // first neither edge gets bends, in the second only the marked ab does.
        engine.setMode((byte) 4);
        g.addDataProvider(LayoutEngine.SELECTED_NODES, marks(new HashMap<>()));
        engine.doLayout(g);
        assertEquals(0, g.getEdgePath(ab).bendCount() + g.getEdgePath(ac).bendCount());
        engine.setMode((byte) 2);
        engine.doLayout(g);
        assertEquals(1, g.getEdgePath(ab).bendCount());
        assertEquals(0, g.getEdgePath(ac).bendCount());
    }

    @Test
    public void engineStageRoutesTheGivenEdgesAndPutsBackTheSelection() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        Node b = node(g, 200, 100);
        Edge ab = g.createEdge(a, b);
        Edge ba = g.createEdge(b, a);
        app.graph.BoolMap old = ConstantProviders.create(Boolean.FALSE);
        g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, old);
        Map<Object, Boolean> m = new HashMap<>();
        m.put(ab, true);
        // The edges to route are passed as the third argument; the second is null.
        new EngineLayoutStage().place(g, null, marks(m));
        assertTrue(g.getEdgePath(ab).bendCount() > 0);
        assertEquals(0, g.getEdgePath(ba).bendCount());
        // The stage puts the original SELECTED_EDGES provider back, the same instance.
        assertSame(old, g.getDataProvider(LayoutAlgorithm2.SELECTED_EDGES));
    }

    @Test
    public void incrementalOrthogonalLayoutRoutesThroughTheRouter() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0);
        Node b = node(g, 200, 0);
        Node c = node(g, 100, 150);
        Edge[] edges = {g.createEdge(a, b), g.createEdge(a, c), g.createEdge(c, b)};
        final Map<Object, Object> specs = new HashMap<>();
        // Port specs give a and b the SOUTH side and c the NORTH side, and every resulting path is
        // checked for orthogonality.
        specs.put(a, PortSpec.SOUTH);
        specs.put(b, PortSpec.SOUTH);
        specs.put(c, PortSpec.NORTH);
        g.addDataProvider(PortSpec.key, marks(specs));
        app.layout.OrthogonalLayout stage = new app.layout.OrthogonalLayout(new Spy());
        stage.setIncremental(true);
        stage.doLayout(g);
        for (Edge e : edges) {
            assertTrue(orthogonal(g, e));
        }
    }

    /** A stage that records the bounds of the graph its layouter sees. */
    static class Spy extends AbstractLayoutStage {
        /**
         * Bounds of all nodes the layouter receives, read before delegating.
         */
        Rectangle2D seen;
        int nodes;
        int runs;

        public boolean canLayout(AbstractGraphLayouter g) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter g) {
            seen = app.layout.BoundsCalculator.calcBounds(g, g.nodes());
            nodes = g.nodeCount();
            runs++;
            // Delegates only after recording, so the fields describe the graph handed down.
            delegateLayout(g);
        }
    }

    @Test
    public void obstacleWindowHasAMarginOfFiveClearancesAtLeastFifty() {
        for (int spacing : new int[] {5, 20}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node a = node(g, 0, 0);
            Node b = node(g, 100, 0);
            node(g, 1000, 1000);
            Edge ab = g.createEdge(a, b);
            Map<Object, Boolean> m = new HashMap<>();
            m.put(ab, true);
            g.addDataProvider(LayoutAlgorithm2.SELECTED_EDGES, marks(m));
            LayoutEngine engine = new LayoutEngine();
            engine.setMode((byte) 2);
            engine.setSpacing(spacing);
            Spy spy = new Spy();
            spy.setLayouter(engine);
            new ObstacleAvoidingLayouter(spy).doLayout(g);
            // For spacing 5 the margin is max(25, 50) = 50, and for spacing 20 it is 100; with a
            // and b spanning x 0 to 130, spacing 20 gives x -110 and width 350.
            double margin = Math.max(5 * spacing, 50);
            // the far node is hidden; the fence of four nodes lies 10 thick around the window
            assertEquals(6, spy.nodes);
            assertEquals(-margin - 10, spy.seen.getX(), 1e-9);
            assertEquals(130 + 2 * margin + 20, spy.seen.getWidth(), 1e-9);
            // Afterwards the fence nodes are gone and the far node is back.
            assertEquals(3, g.nodeCount());
            assertTrue(orthogonal(g, ab));
        }
    }

    @Test
    public void stagesRefuseAChainWithoutRouter() {
        // Each job puts a random layout where a router is expected, and each must fail with
        // IllegalStateException.
        for (String job : new String[] {"obstacles+random", "partitioned+random"}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            g.createEdge(node(g, 0, 0), node(g, 100, 0));
            try {
                Example.createJob(job).doLayout(g);
                fail(job);
            } catch (IllegalStateException expected) {
            }
        }
    }

    /**
     * Builds an n by n grid of nodes 60 apart, each row shifted 7 further right, each node linked
     * to its left and upper neighbours; n = 6 gives 36 nodes and 30 + 30 = 60 edges.
     */
    static CachingLayoutGraph grid(int n) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] v = new Node[n * n];
        for (int i = 0; i < v.length; i++) {
            v[i] = node(g, (i % n) * 60 + (i / n) * 7, (i / n) * 60);
            if (i % n > 0) {
                g.createEdge(v[i - 1], v[i]);
            }
            if (i >= n) {
                g.createEdge(v[i - n], v[i]);
            }
        }
        return g;
    }

    @Test
    public void partitionedRoutingActsOnlyFromItsSizeLimitOn() {
        CachingLayoutGraph g = grid(6);
        // The size is 96 for the 6x6 grid, so the limits tried are 97 and 96.
        int size = g.nodeCount() + g.edgeCount();
        for (int limit : new int[] {size + 1, size}) {
            Spy spy = new Spy();
            LayoutEngine engine = new LayoutEngine();
            spy.setLayouter(engine);
            OrthogonalLayouter stage = new OrthogonalLayouter(spy);
            stage.setLimit(limit);
            stage.doLayout(g);
            // Below the limit the spy is reached exactly once; at the limit it is not reached
            // exactly once.
            assertEquals(limit > size, spy.runs == 1);
            assertEquals(0, engine.getBendPenalty());
        }
        assertEquals(36, g.nodeCount());
        assertEquals(60, g.edgeCount());
        for (app.graph.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            assertTrue(orthogonal(g, ec.edge()));
        }
    }

    @Test
    public void partitionedRoutingKeepsClearOfANodeBesideALowerOne() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // p, q, r, a low box, a tall box to its right, s
        double[][] boxes = {{-100, 160, 40, 40}, {200, 160, 40, 40}, {0, 185, 40, 40}, {0, 160, 40, 20},
                {40, 160, 40, 60}, {-100, 300, 40, 40}};
        Node[] v = new Node[boxes.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setNodeSizeXY(v[i], boxes[i][2], boxes[i][3]);
            g.setNodeLocationXY(v[i], boxes[i][0], boxes[i][1]);
        }
        Edge e = g.createEdge(v[0], v[1]);
        g.createEdge(v[2], v[5]);
        OrthogonalLayouter stage = new OrthogonalLayouter(new LayoutEngine());
        // Six nodes and two edges make a size of 8, so the limit is reached.
        stage.setLimit(8);
        stage.doLayout(g);
        app.geom.Rect r = g.getNodeBounds(v[4]);
        // The tall box is shrunk by 1e-6 on every side, so segments running along its border do
        // not count as overlapping.
        app.geom.Rect inner = new app.geom.Rect(r.x + 1e-6, r.y + 1e-6, r.width - 2e-6, r.height - 2e-6);
        app.geom.ShapeInfo path = g.getEdgeFullPath(e);
        for (int i = 0; i < path.segmentCount(); i++) {
            assertFalse(path.segment(i).overlaps(inner));
        }
    }

    /**
     * Marks group as a group node, gives every node itself as its id, and makes group the parent
     * of each child; other nodes get a null parent.
     */
    static void group(CachingLayoutGraph g, Node group, Node... children) {
        final Map<Object, Object> groups = new HashMap<>();
        final Map<Object, Object> parents = new HashMap<>();
        groups.put(group, true);
        for (Node c : children) {
            parents.put(c, group);
        }
        g.addDataProvider(app.layout.grouping.GroupingKeys.GROUP_KEY, marks(groups));
        g.addDataProvider(app.layout.grouping.GroupingKeys.NODE_ID_KEY, new app.util.MapAdapter() {
            public Object get(Object o) {
                return o;
            }
        });
        g.addDataProvider(app.layout.grouping.GroupingKeys.PARENT_NODE_ID_KEY, new app.util.MapAdapter() {
            public Object get(Object o) {
                return parents.get(o);
            }
        });
    }

    @Test
    public void groupRouterEndsGroupEdgesAtTheGroupBorder() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node out = node(g, 0, 0);
        Node grp = g.createNode();
        g.setNodeSizeXY(grp, 200, 150);
        g.setNodeLocationXY(grp, 100, 100);
        Node in = node(g, 130, 130);
        Edge toGroup = g.createEdge(out, grp);
        Edge toChild = g.createEdge(out, in);
        group(g, grp, in);
        Example.createJob("grouprouter+engine").doLayout(g);
        assertEquals(3, g.nodeCount());
        assertSame(grp, toGroup.target());
        assertTrue(orthogonal(g, toGroup) && orthogonal(g, toChild));
        // The end of the edge to the group lies within the group's bounds, while its first bend
        // lies outside them.
        assertTrue(g.getNodeBounds(grp).contains(g.getTargetPoint(toGroup)));
        assertFalse(g.getNodeBounds(grp).contains(g.getEdgePath(toGroup).getBend(0)));
    }

    @Test
    public void frameRouterRoutesAmongFrameNodesAndRemovesThem() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        final Map<Object, Object> columns = new HashMap<>();
        final Map<Object, Object> rows = new HashMap<>();
        Node[] v = new Node[4];
        for (int i = 0; i < 4; i++) {
            // Four nodes in two columns 200 apart and two rows 100 apart, with their column and
            // row numbers served as providers.
            v[i] = node(g, i / 2 * 200, i % 2 * 100);
            columns.put(v[i], i / 2);
            rows.put(v[i], i % 2);
        }
        Edge e = g.createEdge(v[0], v[3]);
        g.addDataProvider(app.layout.grid.GroupBoundsData.COLUMN_KEY, marks(columns));
        g.addDataProvider(app.layout.grid.GroupBoundsData.ROW_KEY, marks(rows));
        // a group node flagged with the cell it stands for is taken out while routing
        Node lane = g.createNode();
        g.setNodeSizeXY(lane, 60, 60);
        group(g, lane, v[0]);
        app.layout.grid.GroupBoundsData grid = app.layout.grid.GroupBoundsData.fromGraph(g);
        Map<Object, Object> flags = new HashMap<>();
        // The lane is flagged with the cell at column 0 and row 0 of the grid read from the graph.
        flags.put(lane, new app.layout.grid.FlagValue(grid.getColumn(0), grid.getRow(0)));
        g.addDataProvider(app.layout.grid.GroupBoundsData.FLAG_KEY, marks(flags));
        Spy spy = new Spy();
        spy.setLayouter(new LayoutEngine());
        FrameRouterStage stage = new FrameRouterStage(spy);
        assertTrue(stage.canLayout(g));
        assertSame(spy, stage.getLayouter());
        stage.doLayout(g);
        // 4 frame bars and 12 corner nodes: 8 at the columns, 4 more at the rows
        assertEquals(20, spy.nodes);
        // Afterwards the four nodes and the lane remain, the frame nodes are gone, and the one
        // edge is routed orthogonally.
        assertEquals(5, g.nodeCount());
        assertEquals(1, g.edgeCount());
        assertTrue(orthogonal(g, e));
    }
}
