/*
 * Tests the force-directed layout engine and the parts plugged into it. Static builders make grid,
 * cycle and grouped-path graphs, and helpers judge a result by average edge length, center
 * collisions and edge crossings. The tests run the engine whole, in ticks, with selected nodes,
 * groups, partition grids, custom convergence strategies, and actions run after each step or at
 * the end. The fit helper drives the bounds fitter alone, outside a run. The runner, scheduler and
 * tool tests reuse grid, assertSpringLayout and StepCounter.
 */
package app.graph.layout;

import app.graph.Node;
import app.geom.Rect;
import app.graph.NodeMap;
import app.layout.CachingLayoutGraph;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import app.util.ConstantProviders;
import app.layout.graph.LayoutKeys;
import app.layout.graph.LayoutStep;
import app.layout.grouping.GroupingKeys;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayoutEngineTest {

    /** A 3 by 3 grid graph, all nodes 30 by 30 at the origin. */
    public static CachingLayoutGraph grid() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // n[i][j] is created row by row, so its graph index is 3 * i + j. Each node gets an edge
        // from the node above and the node to its left, twelve edges in all.
        Node[][] n = new Node[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                n[i][j] = g.createNode();
                g.setNodeSizeXY(n[i][j], 30, 30);
                if (i > 0) {
                    g.createEdge(n[i - 1][j], n[i][j]);
                }
                if (j > 0) {
                    g.createEdge(n[i][j - 1], n[i][j]);
                }
            }
        }
        return g;
    }

    /** Checks that edges are shorter on average than the distances of other pairs, and no two centers meet. */
    public static void assertSpringLayout(CachingLayoutGraph g) {
        Node[] nodes = g.getNodeArray();
        double edges = 0, others = 0;
        int edgeCount = 0, otherCount = 0;
        Set<String> centers = new HashSet<>();
        for (int i = 0; i < nodes.length; i++) {
            // Centers are compared as exact "x,y" strings, so only nodes on the very same point
            // count as a collision, not nodes that are merely close.
            assertTrue("two nodes on one point", centers.add(g.getNodeCenterX(nodes[i]) + "," + g.getNodeCenterY(nodes[i])));
            for (int j = i + 1; j < nodes.length; j++) {
                double d = g.getNodeCenter(nodes[i]).distanceTo(g.getNodeCenter(nodes[j]));
                // Edge direction is ignored here. On the 3 by 3 grid, 12 of the 36 node pairs are
                // edges and 24 are not, and the two average distances are compared.
                if (g.hasEdge(nodes[i], nodes[j]) || g.hasEdge(nodes[j], nodes[i])) {
                    edges += d;
                    edgeCount++;
                } else {
                    others += d;
                    otherCount++;
                }
            }
        }
        assertTrue(edges / edgeCount < others / otherCount);
    }

    @Test
    public void forceDirectedLayoutPullsNeighboursTogether() {
        CachingLayoutGraph g = grid();
        new LayoutEngine().doLayout(g);
        assertSpringLayout(g);
    }

    /** A cycle of n nodes 30 by 30, drawn as a star when star is set (else all at the origin). */
    public static CachingLayoutGraph cycle(int n, boolean star) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] v = new Node[n];
        for (int i = 0; i < n; i++) {
            v[i] = g.createNode();
            g.setNodeSizeXY(v[i], 30, 30);
            // Integer division makes n / 2 equal 2 for n = 5, so node i sits at angle 4 * pi * i /
            // 5. Consecutive cycle nodes are then two fifths of a turn apart, drawing a pentagram
            // whose edges cross.
            double a = star ? 2 * Math.PI * i * (n / 2) / n : 0;
            g.setNodeCenterXY(v[i], star ? 100 * Math.cos(a) : 0, star ? 100 * Math.sin(a) : 0);
        }
        for (int i = 0; i < n; i++) {
            g.createEdge(v[i], v[(i + 1) % n]);
        }
        return g;
    }

    /** The number of pairs of edges without a common end that cross. */
    public static int crossings(CachingLayoutGraph g) {
        app.graph.Edge[] e = g.getEdgeArray();
        int count = 0;
        for (int i = 0; i < e.length; i++) {
            for (int j = i + 1; j < e.length; j++) {
                Node a = e[i].source(), b = e[i].target(), c = e[j].source(), d = e[j].target();
                // Edges that share an end always meet at that end, so those pairs are skipped and
                // only true crossings are counted.
                if (a != c && a != d && b != c && b != d && java.awt.geom.Line2D.linesIntersect(
                        g.getNodeCenterX(a), g.getNodeCenterY(a), g.getNodeCenterX(b), g.getNodeCenterY(b),
                        g.getNodeCenterX(c), g.getNodeCenterY(c), g.getNodeCenterX(d), g.getNodeCenterY(d))) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void cycleDrawnAsAStarEndsAsAPolygon() {
        // Only odd n are used. There (n - 1) / 2 shares no divisor with n, so the star puts every
        // node on its own point; for even n the angles would collapse onto two points.
        for (int n = 5; n <= 11; n += 2) {
            CachingLayoutGraph g = cycle(n, true);
            new LayoutEngine().doLayout(g);
            assertEquals("crossings of the " + n + "-cycle", 0, crossings(g));
            assertSpringLayout(g);
        }
    }

    /** A path of 5 nodes; the first two lie in a 100 by 100 group node at (300, 0), the last node. */
    static CachingLayoutGraph groupedPath() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] n = new Node[5];
        for (int i = 0; i < 5; i++) {
            n[i] = g.createNode();
            g.setNodeSizeXY(n[i], 30, 30);
            if (i > 0) {
                g.createEdge(n[i - 1], n[i]);
            }
        }
        Node group = g.createNode();
        g.setNodeSizeXY(group, 100, 100);
        NodeMap isGroup = g.createNodeMap();
        NodeMap id = g.createNodeMap();
        NodeMap parent = g.createNodeMap();
        isGroup.setBool(group, true);
        // Each node, the group included, is its own id, so the parent map can name the group node
        // directly as the parent of n[0] and n[1].
        for (Node v : g.getNodeArray()) {
            id.set(v, v);
        }
        parent.set(n[0], group);
        parent.set(n[1], group);
        g.addDataProvider(GroupingKeys.GROUP_KEY, isGroup);
        g.addDataProvider(GroupingKeys.NODE_ID_KEY, id);
        g.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parent);
        g.setNodeLocationXY(group, 300, 0);
        return g;
    }

    @Test
    public void groupHoldsItsNodesAndKeepsOthersOut() {
        CachingLayoutGraph g = groupedPath();
        Node[] n = g.getNodeArray();
        // The group was created after the five path nodes, so it is at index 5 in the node array.
        Node group = n[5];
        LayoutEngine engine = new LayoutEngine();
        engine.setSwimLaneEnabled(false);
        engine.doLayout(g);
        Rect box = g.getNodeBounds(group);
        for (int i = 0; i < 5; i++) {
            Rect r = g.getNodeBounds(n[i]);
            // Inside means the whole 30 by 30 box lies within the group's box, not just the
            // center.
            boolean inside = r.getX() >= box.getX() && r.getY() >= box.getY()
                    && r.getX() + r.getWidth() <= box.getX() + box.getWidth()
                    && r.getY() + r.getHeight() <= box.getY() + box.getHeight();
            assertEquals("node " + i, i < 2, inside);
            if (i >= 2) {
                assertFalse(box.contains(g.getNodeCenter(n[i])));
            }
        }
    }

    @Test
    public void fixedGroupKeepsItsBox() {
        CachingLayoutGraph g = groupedPath();
        Node[] n = g.getNodeArray();
        new FixedGroupLayouter().doLayout(g);
        Rect box = g.getNodeBounds(n[5]);
        assertEquals(300, box.getX(), 1e-9);
        assertEquals(100, box.getWidth(), 1e-9);
        for (int i = 0; i < 5; i++) {
            assertEquals("node " + i, i < 2, box.contains(g.getNodeCenter(n[i])));
        }
    }

    @Test
    public void timeSlicedRunEndsLikeAWholeOne() {
        CachingLayoutGraph g = grid();
        ForceLayouter layouter = new ForceLayouter();
        // With five steps per tick, the post action may have counted at most 5 * ticks steps after
        // any tick. The run must also need more than one tick to converge.
        layouter.setStepsPerTick(5);
        StepCounter counter = new StepCounter();
        layouter.addPostAction(counter);
        LayoutStep step = layouter.createStep(g);
        step.start();
        int ticks = 0;
        while (!layouter.isConverged()) {
            step.tick(1000);
            ticks++;
            assertTrue(counter.steps <= 5 * ticks);
        }
        step.finish();
        assertTrue(ticks > 1);
        assertSpringLayout(g);
    }

    @Test
    public void markedGroupGetsItsContentsPlacedInside() {
        CachingLayoutGraph g = groupedPath();
        Node[] n = g.getNodeArray();
        // The two members start far apart and away from the group, at (-500, 0) and (500, 900).
        // The bounds asserted below, 305 to 395 and 5 to 95, keep them at least 5 inside the
        // group's box, which spans 300 to 400 by 0 to 100.
        g.setNodeCenterXY(n[0], -500, 0);
        g.setNodeCenterXY(n[1], 500, 900);
        NodeMap marked = g.createNodeMap();
        marked.setBool(n[5], true);
        g.addDataProvider(BoundsLayoutKeys.LAYOUT_GROUP_KEY, marked);
        new BoundsLayout().doLayout(g);
        for (int i = 0; i < 2; i++) {
            Rect r = g.getNodeBounds(n[i]);
            assertTrue(r.getX() >= 305 - 1e-9 && r.getX() + r.getWidth() <= 395 + 1e-9);
            assertTrue(r.getY() >= 5 - 1e-9 && r.getY() + r.getHeight() <= 95 + 1e-9);
        }
    }

    @Test
    public void partitionGridKeepsEachCellsNodesInTheirCell() {
        CachingLayoutGraph g = grid();
        Node[] n = g.getNodeArray();
        GroupBoundsData grid = new GroupBoundsData(2, 2);
        grid.getColumn(1).setMinimumSize(300);
        NodeMap cells = g.createNodeMap();
        for (int i = 0; i < n.length; i++) {
            // Nodes 0 to 3 get row 0 and nodes 4 to 8 get row 1, with columns alternating by
            // parity.
            cells.set(n[i], new FlagValue(grid.getColumn(i % 2), grid.getRow(i < 4 ? 0 : 1)));
        }
        g.addDataProvider(GroupBoundsData.CELL_KEY, cells);
        // The grid object is registered under the DATA_KEY of app.layout.keys.GroupBoundsData,
        // which is a different class from the imported GroupBoundsData that supplies CELL_KEY.
        g.addDataProvider(app.layout.keys.GroupBoundsData.DATA_KEY, ConstantProviders.create(grid));
        new CompositeLayout(new LayoutEngine()).doLayout(g);
        assertEquals(grid.getColumn(0).getX() + grid.getColumn(0).getWidth(), grid.getColumn(1).getX(), 1e-9);
        assertTrue(grid.getColumn(1).getWidth() >= 300);
        for (int i = 0; i < n.length; i++) {
            FlagValue cell = (FlagValue) cells.get(n[i]);
            Rect r = g.getNodeBounds(n[i]);
            assertTrue(r.getX() >= cell.getColumn().getX() - 1e-9);
            assertTrue(r.getX() + r.getWidth() <= cell.getColumn().getX() + cell.getColumn().getWidth() + 1e-9);
            assertTrue(r.getY() >= cell.getRow().getY() - 1e-9);
            assertTrue(r.getY() + r.getHeight() <= cell.getRow().getY() + cell.getRow().getHeight() + 1e-9);
        }
    }

    @Test
    public void gridKeepsMinimumSizesWhenTheRunTakesNoStep() {
        CachingLayoutGraph g = grid();
        Node[] n = g.getNodeArray();
        GroupBoundsData grid = new GroupBoundsData(3, 3);
        grid.getColumn(1).setMinimumSize(300);
        grid.getRow(1).setMinimumSize(200);
        NodeMap cells = g.createNodeMap();
        for (int i = 0; i < n.length; i++) {
            cells.set(n[i], new FlagValue(grid.getColumn(i % 3), grid.getRow(i / 3)));
        }
        g.addDataProvider(GroupBoundsData.CELL_KEY, cells);
        g.addDataProvider(app.layout.keys.GroupBoundsData.DATA_KEY, ConstantProviders.create(grid));
        LayoutEngine engine = new LayoutEngine();
        // isConverged always answers true, so the run is cut short. The asserts still expect the
        // minimum sizes, 300 and 200, to come out exactly.
        engine.setStrategy(new ForceSettings() {
            public double computeStepSize(RunContext context) {
                return 1;
            }

            public boolean isConverged(RunContext context) {
                return true;
            }
        });
        engine.doLayout(g);
        assertEquals(300, grid.getColumn(1).getWidth(), 1e-9);
        assertEquals(200, grid.getRow(1).getHeight(), 1e-9);
    }

    /** Counts the steps of a run. */
    static class StepCounter implements LayoutAction {
        /**
         * Incremented once per apply call. Callers reset it by hand between runs.
         */
        int steps;

        public void apply(RunContext context, GraphLayoutInfo info) {
            steps++;
        }
    }

    @Test
    public void convergenceStopsTheLoop() {
        LayoutEngine engine = new LayoutEngine();
        IterationSchedule schedule = new IterationSchedule();
        // A threshold of 1e9 makes the first step already count as converged, so exactly one step
        // runs.
        schedule.setThreshold(1e9);
        engine.setStrategy(schedule);
        StepCounter counter = new StepCounter();
        engine.addPostAction(counter);
        engine.doLayout(grid());
        assertEquals(1, counter.steps);

        schedule.setThreshold(0);
        // Threshold 0 no longer ends the run, so the single step seen below comes from the
        // negative duration alone.
        schedule.setDuration(-1);
        counter.steps = 0;
        engine.doLayout(grid());
        assertEquals("a spent duration ends the run after the first step", 1, counter.steps);
    }

    @Test
    public void unselectedNodesDoNotMove() {
        CachingLayoutGraph g = grid();
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            // Node i is placed at (40 * (i % 3), 40 * (i / 3)), a grid with 40 spacing. Only node
            // 4, the middle one, is selected, and it is then moved to (200, 200).
            g.setNodeCenterXY(nodes[i], 40 * (i % 3), 40 * (i / 3));
        }
        NodeMap selected = g.createNodeMap();
        selected.setBool(nodes[4], true);
        g.addDataProvider(LayoutKeys.SELECTED_NODES_KEY, selected);
        g.setNodeCenterXY(nodes[4], 200, 200);
        new LayoutEngine().doLayout(g);
        for (int i = 0; i < nodes.length; i++) {
            if (i != 4) {
                assertEquals(40 * (i % 3), g.getNodeCenterX(nodes[i]), 1e-9);
                assertEquals(40 * (i / 3), g.getNodeCenterY(nodes[i]), 1e-9);
            }
        }
        assertTrue("the selected node moved toward its neighbours", g.getNodeCenterX(nodes[4]) < 150);
    }

    @Test
    public void unselectedNodesOnOnePointAreNotPartedEither() {
        CachingLayoutGraph g = grid();
        Node[] nodes = g.getNodeArray();
        NodeMap selected = g.createNodeMap();
        selected.setBool(nodes[4], true);
        g.addDataProvider(LayoutKeys.SELECTED_NODES_KEY, selected);
        new LayoutEngine().doLayout(g);
        for (int i = 0; i < nodes.length; i++) {
            // All nodes start with their 30 by 30 boxes at the origin, so an unmoved center is
            // (15, 15). Exactly node 4, the selected one, must end somewhere else.
            assertEquals(i == 4, g.getNodeCenterX(nodes[i]) != 15 || g.getNodeCenterY(nodes[i]) != 15);
        }
    }

    @Test
    public void fitIntoRectangle() {
        CachingLayoutGraph g = grid();
        LayoutEngine engine = new LayoutEngine();
        Rectangle2D.Double box = new Rectangle2D.Double(1000, 0, 100, 80);
        engine.addFinalAction(new BoundsFitter(box));
        engine.doLayout(g);
        for (Node v : g.getNodeArray()) {
            // The node box is shrunk by 1e-9 on every side, so a node lying exactly on the
            // rectangle's border still counts as contained despite rounding.
            assertTrue(box.contains(g.getNodeX(v) + 1e-9, g.getNodeY(v) + 1e-9, g.getNodeWidth(v) - 2e-9, g.getNodeHeight(v) - 2e-9));
        }
    }

    /** Runs the fitter alone on the graph as it is; the fixed node gets speed 1. */
    static void fit(CachingLayoutGraph g, Rectangle2D.Double box, Node fixed) {
        // The fitter works on the GraphLayoutInfo built from g. Only applyTo writes the positions
        // back to g.
        GraphLayoutInfo info = new GraphLayoutInfo(g);
        if (fixed != null) {
            info.getLayoutNode(fixed).setWeight(1);
        }
        new BoundsFitter(box).apply(new RunContext(info, new LayoutEngine(), true, true), info);
        info.applyTo(g);
    }

    @Test
    public void fitterLeavesLayoutWhenANodeIsLargerThanTheRectangle() {
        CachingLayoutGraph g = grid();
        Node[] nodes = g.getNodeArray();
        // Node 0 is 200 wide, wider than the 150 rectangle, so no placement fits. Every center, 0
        // to 800, must stay where it is.
        g.setNodeSizeXY(nodes[0], 200, 30);
        for (int i = 0; i < nodes.length; i++) {
            g.setNodeCenterXY(nodes[i], 100 * i, 0);
        }
        fit(g, new Rectangle2D.Double(0, 0, 150, 150), null);
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(100 * i, g.getNodeCenterX(nodes[i]), 1e-9);
        }
    }

    @Test
    public void fitterKeepsFixedNodes() {
        CachingLayoutGraph g = grid();
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            g.setNodeCenterXY(nodes[i], 100 * i, 0);
        }
        // Node 8, at center x 800, is the fixed node and must stay. Node 7, at 700, must be
        // brought inside the 200-wide rectangle.
        fit(g, new Rectangle2D.Double(0, 0, 200, 200), nodes[8]);
        assertEquals(800, g.getNodeCenterX(nodes[8]), 1e-9);
        assertTrue(g.getNodeCenterX(nodes[7]) <= 200);
    }

    @Test
    public void fitterShiftsABoxThatSticksOutThoughAllCentersAreInside() {
        CachingLayoutGraph g = grid();
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            // Node 0's center (10, 60) is inside the rectangle, but its box spans x -5 to 25, so
            // it sticks out on the left. Node 8's center (170, 140) gives a box from 155 to 185 by
            // 125 to 155, which is still inside.
            g.setNodeCenterXY(nodes[i], 10 + 20 * i, 60 + 10 * i);
        }
        Rectangle2D.Double box = new Rectangle2D.Double(0, 0, 200, 200);
        fit(g, box, null);
        for (Node v : nodes) {
            assertTrue(box.contains(g.getNodeX(v) + 1e-9, g.getNodeY(v) + 1e-9, g.getNodeWidth(v) - 2e-9, g.getNodeHeight(v) - 2e-9));
        }
    }
}
