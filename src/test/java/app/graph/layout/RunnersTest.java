/*
 * Tests ways of driving a layout other than a single doLayout call. A monitor pushes each step's
 * node centers to a preview. A second engine runs in ticks, commits to the graph and starts again
 * when a node is moved. A layouter reorders the graph's nodes by a depth value.
 */
package app.graph.layout;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.CachingLayoutGraph;
import java.util.Map;
import org.junit.Test;

import static org.junit.Assert.*;

public class RunnersTest {

    /** Keeps the last value it was given; counts the resets and values. */
    static class Preview implements LayoutPreview {
        int resets;
        int values;
        Object value;

        public void reset() {
            resets++;
            value = null;
        }

        public void setValue(Object value) {
            // resets must already be one ahead of values here, so each value must follow exactly
            // one reset.
            assertEquals("reset before each value", resets, values + 1);
            values++;
            this.value = value;
        }
    }

    @Test
    public void monitorSeesEveryStep() {
        LayoutEngine engine = new LayoutEngine();
        LayoutEngineTest.StepCounter counter = new LayoutEngineTest.StepCounter();
        engine.addPostAction(counter);
        Preview preview = new Preview();
        new LayoutMonitor(engine).setTarget(preview);
        CachingLayoutGraph g = LayoutEngineTest.grid();
        engine.doLayout(g);
        // There is one preview value per step. The last value maps each of the nine nodes to its
        // center and matches the graph after the run.
        assertEquals(counter.steps, preview.values);
        Map<?, ?> centers = (Map<?, ?>) preview.value;
        Node v = g.firstNode();
        assertEquals(9, centers.size());
        assertEquals(g.getNodeCenterX(v), ((Point) centers.get(v)).getX(), 1e-9);
    }

    @Test
    public void interactiveLayoutTakesAMovedNodeAndGoesOn() {
        CachingLayoutGraph g = LayoutEngineTest.grid();
        Node[] n = g.getNodeArray();
        LayoutEngine2 engine = new LayoutEngine2();
        engine.setStepsPerTick(50);
        engine.start(g);
        engine.tick(1000);
        engine.commit();
        assertEquals("the graph has only the committed layout", 9, g.nodeCount());
        LayoutEngineTest.assertSpringLayout(g);
        while (!engine.isConverged()) {
            engine.tick(1000);
        }
        engine.commit();
        // After convergence node 0 is moved to x 2000, and nodeChanged makes the engine leave its
        // converged state. By the end, its neighbour n[1] must have moved right by more than 100.
        double before = g.getNodeCenterX(n[1]);
        g.setNodeCenterXY(n[0], 2000, g.getNodeCenterY(n[0]));
        engine.nodeChanged(n[0]);
        engine.tick(1000);
        assertFalse("the change starts the layout again", engine.isConverged());
        while (!engine.isConverged()) {
            engine.tick(1000);
        }
        engine.stop();
        assertTrue(g.getNodeCenterX(n[0]) > 500);
        assertTrue("a neighbour followed the moved node", g.getNodeCenterX(n[1]) > before + 100);
    }

    @Test
    public void depthLayoutOrdersTheNodesByDepth() {
        CachingLayoutGraph g = LayoutEngineTest.grid();
        Node[] n = g.getNodeArray();
        NodeMap depths = g.createNodeMap();
        for (int i = 0; i < n.length; i++) {
            // Nodes 0, 3 and 6 get depth 2 and the rest get 0, so after the layout those three
            // must be first in the node array.
            depths.setDouble(n[i], i % 3 == 0 ? 2 : 0);
        }
        g.addDataProvider(DepthLayouter.DEPTH_KEY, depths);
        new DepthLayouter().doLayout(g);
        Node[] order = g.getNodeArray();
        for (int i = 0; i < 3; i++) {
            assertEquals("the deepest nodes come first", 2, depths.getDouble(order[i]), 0);
        }
        assertEquals(0, depths.getDouble(order[3]), 0);
    }
}
