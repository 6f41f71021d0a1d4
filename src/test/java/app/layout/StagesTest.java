/*
 * Exercises the layout stages that wrap a core layouter: each test builds a small graph, lets a
 * stage run the recording Core, and checks both what the core saw and what the stage restores
 * afterwards. Core logs each node's index and size, then the edge count, moves every node 100 to
 * the right and clears all edge offsets, so hidden, enlarged or reordered elements show up in its
 * log. Data providers come from map over key and value pairs or from ConstantProviders.
 */
package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.util.ConstantProviders;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class StagesTest {

    /** A core that records what it sees, moves every node by (100, 0) and puts the edge ends at the centres. */
    static class Core implements LayoutAlgorithm2 {
        /**
         * Log entries in the order the core meets them: one index:widthxheight entry per node,
         * then a single edges count.
         */
        final List<String> seen = new ArrayList<>();

        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            for (Node v : graph.getNodeArray()) {
                seen.add(v.index() + ":" + graph.getNodeWidth(v) + "x" + graph.getNodeHeight(v));
                graph.moveNode(v, 100, 0);
            }
            // Clearing both offsets puts every end back at its node centre, so the adjusting
            // stages' tests can see where a stage moved an end afterwards.
            for (Edge e : graph.getEdgeArray()) {
                graph.getEdgePath(e).setSourceOffset(null);
                graph.getEdgePath(e).setTargetOffset(null);
            }
            seen.add("edges " + graph.edgeCount());
        }
    }

    /**
     * Builds square nodes of the given widths, each joined by an edge to the one before, so n
     * widths give n - 1 edges; locations are left as the graph creates them.
     */
    static CachingLayoutGraph chain(double... widths) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node prev = null;
        for (double w : widths) {
            Node v = g.createNode();
            g.setNodeSizeXY(v, w, w);
            if (prev != null) {
                g.createEdge(prev, v);
            }
            prev = v;
        }
        return g;
    }

    @Test
    public void sequenceRunsItsStagesInOrderAroundTheCore() {
        CachingLayoutGraph g = chain(10, 0.5, 10);
        Node[] v = g.getNodeArray();
        // A NaN coordinate on the last node; together with the 0.5 wide middle node this gives
        // each of the two stages something to hide or enlarge.
        g.setNodeLocationXY(v[2], Double.NaN, 0);
        Core core = new Core();
        SequenceLayoutStage seq = new SequenceLayoutStage(new EdgeBendCheckStage(), new MinimumSizeLayoutStage(null, 2, 2));
        seq.setLayouter(core);
        seq.doLayout(g);
        // The NaN node and its edge are hidden, the small node enlarged, both only while the core runs.
        assertEquals("[0:10.0x10.0, 1:2.0x2.0, edges 1]", core.seen.toString());
        assertEquals(3, g.nodeCount());
        assertEquals(2, g.edgeCount());
        assertEquals(0.5, g.getNodeWidth(v[1]), 0);
        // After the run all three nodes and both edges are back, the middle node has its 0.5 width
        // again, and the core's move by 100 stays on node 0.
        assertEquals(100, g.getNodeX(v[0]), 0);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void emptySequenceFails() {
        // A sequence built with no stages fails with IndexOutOfBoundsException when asked to lay
        // out.
        new SequenceLayoutStage().doLayout(chain(10));
    }

    @Test
    public void minimumSizeRestoresSizesAroundTheNewCenters() {
        CachingLayoutGraph g = chain(1, 30);
        Node[] v = g.getNodeArray();
        g.setNodeSizeXY(v[1], 30, 4);
        Core core = new Core();
        new MinimumSizeLayoutStage(core, 10, 10).doLayout(g);
        // Only sides below the minimum of 10 grow: node 0 goes from 1x1 to 10x10, node 1 keeps its
        // width of 30 and gets height 10.
        assertEquals("[0:10.0x10.0, 1:30.0x10.0, edges 1]", core.seen.toString());
        // Enlarged to 10x10 at (0,0) and moved by 100: the centre (105, 5) stays.
        assertEquals(105, g.getNodeCenterX(v[0]), 1e-9);
        assertEquals(5, g.getNodeCenterY(v[0]), 1e-9);
        assertEquals(1, g.getNodeWidth(v[0]), 0);
        // Node 1 is restored to height 4 around its centre y of 5, which puts its top at 3 rather
        // than 0.
        assertEquals(4, g.getNodeHeight(v[1]), 0);
        assertEquals(5, g.getNodeCenterY(v[1]), 1e-9);
    }

    @Test
    public void nanBendHidesTheEdgeOnly() {
        CachingLayoutGraph g = chain(10, 10, 10);
        Edge e = g.getEdgeArray()[1];
        // A bend with a NaN coordinate on edge 1 hides that edge alone: the core still sees all
        // three nodes but only one edge, and the edge is back afterwards.
        g.getEdgePath(e).addBend(5, Double.NaN);
        Core core = new Core();
        EdgeBendCheckStage stage = new EdgeBendCheckStage();
        stage.setLayouter(core);
        stage.doLayout(g);
        assertEquals("[0:10.0x10.0, 1:10.0x10.0, 2:10.0x10.0, edges 1]", core.seen.toString());
        assertEquals(2, g.edgeCount());
    }

    @Test
    public void comparableOrderReordersNodesAndEdges() {
        CachingLayoutGraph g = chain(10, 20, 30);
        Node[] v = g.getNodeArray();
        Edge[] e = g.getEdgeArray();
        // Node keys 3, 1, 2 order the nodes v[1], v[2], v[0], so the core logs sizes 20, 30, 10
        // under indices 0 to 2; the keys b and a put e[1] before e[0].
        g.addDataProvider(ComparableOrderStage.nodeComparableKey, map(v[0], 3, v[1], 1, v[2], 2));
        g.addDataProvider(ComparableOrderStage.edgeComparableKey, map(e[0], "b", e[1], "a"));
        Core core = new Core();
        new ComparableOrderStage(core).doLayout(g);
        assertEquals("[0:20.0x20.0, 1:30.0x30.0, 2:10.0x10.0, edges 2]", core.seen.toString());
        // The new edge order stays on the graph after the run.
        assertSame(e[1], g.getEdgeArray()[0]);
    }

    @Test
    public void comparableOrderRefusesAMissingProvider() {
        CachingLayoutGraph g = chain(10, 20);
        Node[] v = g.getNodeArray();
        ComparableOrderStage stage = new ComparableOrderStage(new Core());
        // canLayout does not check the providers; missing ones are reported only by doLayout.
        assertTrue(stage.canLayout(g));
        try {
            stage.doLayout(g);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("NODE"));
        }
        // With the node keys in place, the error now names the edge provider instead.
        g.addDataProvider(ComparableOrderStage.nodeComparableKey, map(v[0], 2, v[1], 1));
        try {
            stage.doLayout(g);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("EDGE"));
        }
        // Nothing was reordered before the refusal.
        assertSame(v[0], g.getNodeArray()[0]);
    }

    @Test
    public void multiplexingPicksTheFirstNodeLayouterAndFallsBackToTheDelegate() {
        CachingLayoutGraph g = chain(10, 20);
        Node[] v = g.getNodeArray();
        Core fallback = new Core();
        Core second = new Core();
        MultiplexingLayoutStage stage = new MultiplexingLayoutStage();
        stage.setLayouter(fallback);
        stage.doLayout(g);
        // With no layouter provider, the delegate runs once on the two-node chain: two node
        // entries and one edge count.
        assertEquals(3, fallback.seen.size());
        // v[0] maps to null and v[1] to second, so second is picked over the delegate and fallback
        // gets no new entries.
        g.addDataProvider(MultiplexingLayoutStage.layouterKey, map(v[0], null, v[1], second));
        stage.doLayout(g);
        assertEquals(3, second.seen.size());
        assertEquals(3, fallback.seen.size());
        // Neither a node layouter nor a delegate: the graph stays as it is.
        g.addDataProvider(MultiplexingLayoutStage.layouterKey, ConstantProviders.create(null));
        stage.setLayouter(null);
        stage.doLayout(g);
        // Node 0 was moved by 100 in each of the two earlier runs and not in the third.
        assertEquals(200, g.getNodeX(v[0]), 0);
    }

    /**
     * Builds two 20x20 nodes with node 1 at (100, 0), serves calc for every source end, BOX for
     * every target end and fixedSource for every fixed source, then runs EdgeAdjuster around Core;
     * after the core's move the centres are (110, 10) and (210, 10).
     */
    static CachingLayoutGraph adjusted(IntersectionCalculator calc, Object fixedSource) {
        CachingLayoutGraph g = chain(20, 20);
        g.setNodeLocationXY(g.getNodeArray()[1], 100, 0);
        g.addDataProvider(IntersectionCalculator.sourceKey, ConstantProviders.create(calc));
        g.addDataProvider(IntersectionCalculator.targetKey, ConstantProviders.create(IntersectionCalculator.BOX));
        g.addDataProvider(EdgeDataKeys.fixedSourceKey, ConstantProviders.create(fixedSource));
        new EdgeAdjuster(new Core()).doLayout(g);
        return g;
    }

    @Test
    public void edgeAdjusterMovesTheEndsOntoTheOutline() {
        CachingLayoutGraph g = adjusted(IntersectionCalculator.BOX, null);
        Edge e = g.getEdgeArray()[0];
        // With BOX on both ends, the source lands on node 0's right border (110 + 10) and the
        // target on node 1's left border (210 - 10), with no bends added.
        assertEquals(new Point(120, 10), g.getSourcePoint(e));
        assertEquals(new Point(200, 10), g.getTargetPoint(e));
        assertEquals(0, g.getEdgePath(e).bendCount());
    }

    @Test
    public void edgeAdjusterKeepsFixedEndsAndOffLineEndsAsBends() {
        Edge e = adjusted(IntersectionCalculator.BOX, CostValue.FIXED).getEdgeArray()[0];
        // A FIXED source stays at the centre (110, 10) where the core left it.
        assertEquals(new Point(110, 10), ((AbstractGraphLayouter) e.getGraph()).getSourcePoint(e));
        // The outline point (0, -10) is off the line, so the old end (the centre) stays as a bend.
        CachingLayoutGraph g = adjusted((box, x, y, dx, dy) -> new Point(0, -10), CostValue.of((byte) 4, false));
        e = g.getEdgeArray()[0];
        // The returned point is taken relative to the centre: (110, 10) plus (0, -10) gives (110,
        // 0).
        assertEquals(new Point(110, 0), g.getSourcePoint(e));
        assertEquals(new Point(110, 10), g.getEdgePath(e).getBend(0));
        // An outline point within the tolerance leaves the end alone.
        g = adjusted((box, x, y, dx, dy) -> new Point(0.1, 0.1), null);
        assertNull(g.getEdgePath(g.getEdgeArray()[0]).getSourceOffset());
    }

    /**
     * Two 20x20 nodes with the target at (100, 0) and offsets (5, 0) and (0, 5) set before the
     * run; the source side data is constant and strong, while the target's strength is the
     * parameter.
     */
    static Edge ported(boolean enabled, boolean strongTarget) {
        CachingLayoutGraph g = chain(20, 20);
        Edge e = g.getEdgeArray()[0];
        g.setNodeLocationXY(e.target(), 100, 0);
        g.setSourceOffset(e, new Point(5, 0));
        g.setTargetOffset(e, new Point(0, 5));
        g.addDataProvider(EdgeDataKeys.SOURCE_KEY, ConstantProviders.create(CostValue.of((byte) 4, true)));
        g.addDataProvider(EdgeDataKeys.TARGET_KEY, ConstantProviders.create(CostValue.of((byte) 2, strongTarget)));
        PortAdjustmentStage stage = new PortAdjustmentStage(new Core());
        stage.setEnabled(enabled);
        stage.doLayout(g);
        return e;
    }

    @Test
    public void portAdjustmentExtendsThePathToTheStrongPorts() {
        Edge e = ported(true, false);
        AbstractGraphLayouter g = (AbstractGraphLayouter) e.getGraph();
        // After the core moves the nodes and clears the offsets, the source end is put back at the
        // centre (110, 10) plus (5, 0), and the centre becomes the one bend that joins it to the
        // path.
        assertEquals(new Point(115, 10), g.getSourcePoint(e));
        assertEquals(new Point(110, 10), g.getEdgePath(e).getBend(0));
        // The weak target port is not kept.
        assertEquals(new Point(210, 10), g.getTargetPoint(e));
        assertEquals(1, g.getEdgePath(e).bendCount());
    }

    @Test
    public void portAdjustmentResetsThePortsWhenDisabled() {
        Edge e = ported(false, true);
        AbstractGraphLayouter g = (AbstractGraphLayouter) e.getGraph();
        // Disabled, the stage puts back both offsets set before the run and adds no bend.
        assertEquals(new Point(5, 0), g.getSourceOffset(e));
        assertEquals(new Point(0, 5), g.getTargetOffset(e));
        assertEquals(0, g.getEdgePath(e).bendCount());
    }

    /** Two triangles 0-1-2 and 3-4-5 and the edge 2-3 between them. */
    static CachingLayoutGraph triangles() {
        // chain gives the edges 0-1 through 4-5 as edges 0 to 4, so edge 2 joins node 2 and node 3
        // and is the only link between the triangles.
        CachingLayoutGraph g = chain(10, 10, 10, 10, 10, 10);
        Node[] v = g.getNodeArray();
        g.createEdge(v[0], v[2]);
        g.createEdge(v[3], v[5]);
        return g;
    }

    /**
     * Runs the finder into a fresh node map and lists each node's partition number in node order,
     * for example 000111 for the two triangles.
     */
    static String partitions(AbstractGraphLayouter g, PartitionFinder finder) {
        app.graph.Callback map = g.createNodeMap();
        finder.findPartitions(g, map);
        StringBuilder sb = new StringBuilder();
        for (Node v : g.getNodeArray()) {
            sb.append(map.getInt(v));
        }
        return sb.toString();
    }

    @Test
    public void partitionedLayoutHidesTheEdgesBetweenPartitions() {
        CachingLayoutGraph g = triangles();
        Edge bridge = g.getEdgeArray()[2];
        List<String> log = new ArrayList<>();
        Core core = new Core();
        PartitionedLayoutStage stage = new PartitionedLayoutStage();
        stage.setLayouter(core);
        stage.setPartitionFinder(new PartitionStage());
        // The sorter sees the bridge flagged as an edge between partitions and the placer sees
        // node 3 in partition 1; the log order shows that the sorter runs before the placer.
        stage.setPartitionSorter((graph, parts, inter) -> log.add("sort " + inter.getBool(bridge)));
        stage.setPartitionPlacer((graph, parts, inter) -> log.add("place " + parts.getInt(graph.getNodeArray()[3])));
        stage.doLayout(g);
        // The core sees six of the seven edges while the bridge is hidden, and the bridge is back
        // afterwards.
        assertTrue(core.seen.contains("edges 6"));
        assertEquals("[sort true, place 1]", log.toString());
        assertEquals(7, g.edgeCount());
    }

    @Test
    public void partitionPlacerRoutesOnlyTheEdgesBetweenPartitions() {
        CachingLayoutGraph g = triangles();
        Node[] v = g.getNodeArray();
        for (int i = 0; i < 6; i++) {
            // Places node i by column i % 3 and alternating row, with the second triangle shifted
            // by (200, 100); node 4, for example, lands at (260, 100).
            g.setNodeLocationXY(v[i], (i % 3) * 60 + (i / 3) * 200, (i % 2) * 60 + (i / 3) * 100);
        }
        Edge bridge = g.getEdgeArray()[2];
        PartitionedLayoutStage stage = new PartitionedLayoutStage();
        stage.setPartitionFinder(new PartitionStage());
        NodeLayoutExecutor router = new NodeLayoutExecutor();
        router.setEnabled(true);
        // No core layouter is set here; the NodeLayoutExecutor placer is what routes the bridge.
        stage.setPartitionPlacer(router);
        stage.doLayout(g);
        for (Edge e : g.getEdgeArray()) {
            assertEquals(e == bridge, g.getEdgePath(e).bendCount() > 0);
        }
        app.geom.Point prev = g.getSourcePoint(bridge);
        // The full list holds the source, the bends and the target, so indices 1 to bendCount + 1
        // cover every point after the source, and each must share x or y with the point before it.
        for (Object o : g.getEdgeFullList(bridge).subList(1, g.getEdgePath(bridge).bendCount() + 2)) {
            app.geom.Point p = (app.geom.Point) o;
            assertTrue(p.x == prev.x || p.y == prev.y);
            prev = p;
        }
    }

    @Test
    public void partitionCountsAreBounded() {
        CachingLayoutGraph g = triangles();
        PartitionStage finder = new PartitionStage();
        // By default there is one partition per triangle; a minimum of 3 splits the first
        // triangle, and a maximum of 1 joins everything while the bridge connects them.
        assertEquals("000111", partitions(g, finder));
        finder.setMinPartitionCount(3);
        assertEquals("010222", partitions(g, finder));
        finder.setMinPartitionCount(0);
        finder.setMaxPartitionCount(1);
        assertEquals("000000", partitions(g, finder));
        // Each component beyond the first allows one more partition.
        g.removeEdge(g.getEdgeArray()[2]);
        assertEquals("000111", partitions(g, finder));
        try {
            finder.setMaxPartitionCount(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A stage left with its defaults is refused with IllegalStateException.
            new PartitionedLayoutStage().doLayout(g);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void directionPassTurnsThePortSidesForTheCore() {
        CachingLayoutGraph g = chain(20, 20);
        Edge e = g.getEdgeArray()[0];
        g.setNodeSizeXY(e.source(), 40, 20);
        // One CostValue is served for every end; the core reads the side from it while the pass
        // runs.
        BoolMap sides = ConstantProviders.create(CostValue.of((byte) 4));
        g.addDataProvider(EdgeDataKeys.SOURCE_KEY, sides);
        List<Object> seen = new ArrayList<>();
        PortStage ports = new PortStage();
        ports.setLayouter(new LayoutAlgorithm2() {
            public boolean canLayout(AbstractGraphLayouter graph) {
                return true;
            }

            public void doLayout(AbstractGraphLayouter graph) {
                seen.add(((CostValue) graph.getDataProvider(EdgeDataKeys.SOURCE_KEY).get(e)).getSide());
            }
        });
        DirectionPass pass = new DirectionPass((byte) 1);
        pass.setLayouter(ports);
        pass.doLayout(g);
        // East in the drawing is south in the core's frame; the end lands east of the 40x20 node.
        assertEquals("[2]", seen.toString());
        assertEquals(new Point(20, 0), g.getSourceOffset(e));
        // The pass puts the same provider instance back after the run.
        assertSame(sides, g.getDataProvider(EdgeDataKeys.SOURCE_KEY));
    }

    @Test
    public void delegatingStageRunsTheCoreOnACopy() {
        CachingLayoutGraph g = chain(10, 20, 30);
        Node[] v = g.getNodeArray();
        Edge[] e = g.getEdgeArray();
        // Keys 3, 2, 1 reverse the order the core sees on the copy.
        g.addDataProvider(ComparableOrderStage.nodeComparableKey, map(v[0], 3, v[1], 2, v[2], 1));
        g.addDataProvider(ComparableOrderStage.edgeComparableKey, map(e[0], 2, e[1], 1));
        Core core = new Core();
        DelegatingLayoutStage stage = new DelegatingLayoutStage(new ComparableOrderStage(core));
        // As layout data, the result leaves the graph as it is.
        LayoutModel data = stage.layoutData(g);
        assertEquals("[0:30.0x30.0, 1:20.0x20.0, 2:10.0x10.0, edges 2]", core.seen.toString());
        // The model holds the copy's result, node 0 moved to x 100, while the graph's node 0 still
        // sits at x 0.
        assertEquals(100, data.nodeBoxOf(v[0]).getX(), 0);
        assertEquals(0, g.getNodeX(v[0]), 0);
        // Written back, the graph gets the copy's layout and keeps its own order.
        stage.doLayout(g);
        assertEquals(100, g.getNodeX(v[0]), 0);
        // The copy's reordering does not reach the graph: v[0] is still first.
        assertSame(v[0], g.getNodeArray()[0]);
        // Without a core nothing is copied or changed.
        new DelegatingLayoutStage().doLayout(g);
        assertEquals(100, g.getNodeX(v[0]), 0);
    }

    @Test
    public void delegatingStageWritesTheLabelBoxesBackAndHidesRemovedProviders() {
        CachingLayoutGraph g = chain(10, 20);
        Node v = g.getNodeArray()[0];
        Edge e = g.getEdgeArray()[0];
        LabeledNode nodeLabel = new LabeledNode();
        // Both labels start with x 0 in their box.
        nodeLabel.setData(new app.geom.OrientedBox(0, 10, 5, 5));
        g.setNodeLabels(v, new LabelModelProvider[] {nodeLabel});
        StyledNode edgeLabel = new StyledNode();
        edgeLabel.setData(new app.geom.OrientedBox(0, 10, 5, 5));
        g.setEdgeLabels(e, new EdgeLabelSpec[] {edgeLabel});
        g.addDataProvider(ComparableOrderStage.nodeComparableKey, map(v, 1));
        List<Object> seen = new ArrayList<>();
        new DelegatingLayoutStage(new LayoutAlgorithm2() {
            public boolean canLayout(AbstractGraphLayouter graph) {
                return true;
            }

            public void doLayout(AbstractGraphLayouter graph) {
                // On the copy, the core moves the node label to x 40 and the edge label to x 70;
                // the assertions below find both values on the graph's labels.
                graph.getNodeEdges(graph.getNodeArray()[0])[0].setData(new app.geom.OrientedBox(40, 10, 5, 5));
                graph.getEdgeNodes(graph.getEdgeArray()[0])[0].setData(new app.geom.OrientedBox(70, 10, 5, 5));
                // a provider removed for the run is gone on the copy until it is added again
                graph.removeDataProvider(ComparableOrderStage.nodeComparableKey);
                seen.add(graph.getDataProvider(ComparableOrderStage.nodeComparableKey));
            }
        }).doLayout(g);
        assertEquals(40, g.getNodeEdges(v)[0].getCell().getBounds().getX(), 0);
        assertEquals(70, g.getEdgeNodes(e)[0].getCell().getBounds().getX(), 0);
        // The copy answered null for the key right after its removal.
        assertEquals("[null]", seen.toString());
    }

    @Test
    public void delegatedJobsGiveTheResultOfTheirRest() {
        // Each job with delegate is paired with the same chain without it: results 0 and 1, and
        // results 2 and 3, must match.
        String[] jobs = {"delegate+order+layered", "order+layered", "edgelabels+delegate+layered", "edgelabels+layered"};
        List<List<Object>> results = new ArrayList<>();
        for (String job : jobs) {
            CachingLayoutGraph g = chain(30, 20, 40, 10);
            Node[] v = g.getNodeArray();
            // Adds the edges 0-3 and 3-1 to the chain; e holds the first chain edge and the two
            // new ones, and these three get labels.
            Edge[] e = {g.getEdgeArray()[0], g.createEdge(v[0], v[3]), g.createEdge(v[3], v[1])};
            g.addDataProvider(ComparableOrderStage.nodeComparableKey, map(v[0], 4, v[1], 3, v[2], 2, v[3], 1));
            // Edge keys cover all five edges: e[0] 5, e[1] 3, e[2] 1, and chain edges 1 and 2 get
            // 2 and 4.
            g.addDataProvider(ComparableOrderStage.edgeComparableKey, map(e[0], 5, e[1], 3, e[2], 1,
                    g.getEdgeArray()[1], 2, g.getEdgeArray()[2], 4));
            for (Edge edge : e) {
                StyledNode label = new StyledNode();
                label.setStyle(new PolarEdgeLabelModel());
                label.setModelValue(label.getStyle().defaultValue());
                label.setData(label.getStyle().computeLayout(new app.geom.NodeExtent(20, 10), g.getEdgePath(edge),
                        g.getNodeBox(edge.source()), g.getNodeBox(edge.target()), label.getModelValue()));
                g.setEdgeLabels(edge, new EdgeLabelSpec[] {label});
            }
            // The edge array is taken before the job, so results list the edges in the order they
            // had when created.
            Edge[] all = g.getEdgeArray();
            app.Example.createJob(job).doLayout(g);
            // Collects node centres, full edge point lists and label centres, all of which must
            // match between the paired jobs.
            List<Object> r = new ArrayList<>();
            for (Node n : v) {
                r.add(g.getNodeCenter(n));
            }
            for (Edge edge : all) {
                r.add(g.getEdgeFullList(edge));
            }
            for (Edge edge : e) {
                r.add(g.getEdgeNodes(edge)[0].getCell().getCenter());
            }
            results.add(r);
        }
        assertEquals(results.get(1), results.get(0));
        assertEquals(results.get(3), results.get(2));
    }

    /** A provider over key, value pairs. */
    static BoolMap map(Object... pairs) {
        app.graph.NodeMap m = new CachingLayoutGraph().createNodeMap();
        for (int i = 0; i < pairs.length; i += 2) {
            m.set(pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
