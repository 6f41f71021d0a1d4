/*
 * Tests MultiStageLayouter and the random layouter. StackLayouter's core sets node centres to (0,
 * 100 * i) and logs its run. LoggingStage logs its name before passing the graph on to its
 * layouter, so the log shows the order in which pre-stages, post-stages and the core run. Other
 * tests cover orientation turning the core result, the node stage placing components side by side
 * and the edge stage routing a self-loop. The random layout must stay in bounds, repeat with its
 * seed and refuse zero-size nodes.
 */
package app.layout;

import app.graph.Edge;
import app.graph.Node;
import app.layout.random.RandomNodeLayouter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class MultiStageLayouterTest {

    /** A core that stacks the nodes top to bottom, 100 apart, and records its run. */
    static class StackLayouter extends MultiStageLayouter {
        /**
         * Shared with the logging stages, so one list holds the whole run order.
         */
        List<String> log = new ArrayList<>();

        protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
            return true;
        }

        protected void layoutCore(AbstractGraphLayouter graph) {
            log.add("core");
            Node[] nodes = graph.getNodeArray();
            for (int i = 0; i < nodes.length; i++) {
                // Sets centres rather than locations, so the orientation test can compare centres
                // directly.
                graph.setNodeCenterXY(nodes[i], 0, 100 * i);
            }
        }
    }

    /** A stage that writes its name into a log before it runs its layouter. */
    static class LoggingStage extends AbstractLayoutStage {
        final String name;
        final List<String> log;

        LoggingStage(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            log.add(name);
            // Logging comes before delegating, so a stage's name precedes anything its inner
            // layouter logs.
            delegateLayout(graph);
        }
    }

    /**
     * A path of n nodes of size w x h, all left at their initial location, each joined to the
     * next.
     */
    static CachingLayoutGraph graph(int n, double w, double h) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node prev = null;
        for (int i = 0; i < n; i++) {
            Node v = g.createNode();
            g.setNodeSizeXY(v, w, h);
            if (prev != null) {
                g.createEdge(prev, v);
            }
            prev = v;
        }
        return g;
    }

    @Test
    public void randomLayoutKeepsNodesInsideTheBoundsAndRepeatsWithTheSeed() {
        CachingLayoutGraph g = graph(5, 40, 20);
        CachingLayoutGraph h = graph(5, 40, 20);
        RandomNodeLayouter layouter = new RandomNodeLayouter();
        // The same seed on two equal graphs must give equal coordinates.
        layouter.setSeed(7);
        layouter.doLayout(g);
        layouter.doLayout(h);
        Node[] a = g.getNodeArray();
        Node[] b = h.getNodeArray();
        for (int i = 0; i < a.length; i++) {
            // Nodes stay inside 0..500 on both axes, counting their 40x20 size.
            assertTrue(g.getNodeX(a[i]) >= 0 && g.getNodeX(a[i]) + 40 <= 500);
            assertTrue(g.getNodeY(a[i]) >= 0 && g.getNodeY(a[i]) + 20 <= 500);
            assertEquals(g.getNodeX(a[i]), h.getNodeX(b[i]), 0);
            assertEquals(g.getNodeY(a[i]), h.getNodeY(b[i]), 0);
        }
        // Two nodes at different x show the result is not one fixed point.
        assertNotEquals(g.getNodeX(a[0]), g.getNodeX(a[1]), 0);
    }

    @Test
    public void zeroSizeNodeIsRefused() {
        CachingLayoutGraph g = graph(3, 40, 20);
        // A zero width on the middle node makes doLayout throw with this message, and canLayout
        // answers false.
        g.setNodeSizeXY(g.getNodeArray()[1], 0, 20);
        try {
            new RandomNodeLayouter().doLayout(g);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Graph contains nodes with zero width/height"));
        }
        assertFalse(new RandomNodeLayouter().canLayout(g));
    }

    @Test
    public void orientationTurnsTheCoreResultAndKeepsNodeSizes() {
        CachingLayoutGraph g = graph(3, 40, 20);
        StackLayouter layouter = new StackLayouter();
        // The node stage is off, so only the orientation changes the core's column.
        layouter.setNodeStageEnabled(false);
        // Orientation 1 turns the column (0, 100 * i) into the row (100 * i, 0), while widths and
        // heights stay 40 and 20; 4 is refused.
        layouter.setOrientation((byte) 1);
        layouter.doLayout(g);
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(100 * i, g.getNodeCenterX(nodes[i]), 1e-9);
            assertEquals(0, g.getNodeCenterY(nodes[i]), 1e-9);
            assertEquals(40, g.getNodeWidth(nodes[i]), 0);
            assertEquals(20, g.getNodeHeight(nodes[i]), 0);
        }
        try {
            layouter.setOrientation((byte) 4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void preAndPostStagesRunInTheirOrder() {
        StackLayouter layouter = new StackLayouter();
        List<String> log = layouter.log;
        layouter.addPreStage(new LoggingStage("P", log));
        layouter.addPreStage(new LoggingStage("Q", log));
        layouter.addPostStage(new LoggingStage("A", log));
        layouter.addPostStage(new LoggingStage("B", log));
        layouter.doLayout(graph(2, 30, 30));
        // Pre-stages run in reverse order of adding, post-stages in order of adding, and all four
        // log before the core, which runs innermost.
        assertEquals(List.of("Q", "P", "A", "B", "core"), log);
    }

    @Test
    public void nodeStagePutsComponentsSideBySide() {
        CachingLayoutGraph g = graph(2, 30, 30);
        Node a = g.createNode();
        Node b = g.createNode();
        g.setNodeSizeXY(a, 30, 30);
        g.setNodeSizeXY(b, 30, 30);
        g.createEdge(a, b);
        // Two components of two nodes each: the second column ends up 30 + COMPONENT_SPACING from
        // the first, 30 being the node width.
        new StackLayouter().doLayout(g);
        Node[] nodes = g.getNodeArray();
        // each component is a column; the second column stands right of the first
        assertEquals(g.getNodeX(nodes[0]), g.getNodeX(nodes[1]), 0);
        assertEquals(g.getNodeX(nodes[2]), g.getNodeX(nodes[3]), 0);
        assertEquals(30 + NodeTable.COMPONENT_SPACING,
                Math.abs(g.getNodeX(nodes[2]) - g.getNodeX(nodes[0])), 1e-9);
    }

    @Test
    public void edgeStageRoutesSelfLoopsAroundTheCorner() {
        CachingLayoutGraph g = graph(1, 30, 30);
        Node v = g.getNodeArray()[0];
        Edge loop = g.createEdge(v, v);
        // The self-loop gets three bends; the first lies at x 15 + LOOP_DISTANCE, 15 being half
        // the node width, and the source point is 15 right of the centre.
        new StackLayouter().doLayout(g);
        assertEquals(3, g.getEdgePath(loop).bendCount());
        assertEquals(15 + EdgeStage.LOOP_DISTANCE, g.getEdgePath(loop).getBend(0).getX(), 1e-9);
        assertEquals(g.getNodeCenter(v).getX() + 15, g.getSourcePoint(loop).getX(), 1e-9);
    }
}
