package app.graph.layout.impl;

import app.graph.Node;
import app.graph.layout.LayoutEngineTest;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayoutToolTest {
    @Test
    public void organicLayoutPullsNeighboursTogether() {
        CachingLayoutGraph g = LayoutEngineTest.grid();
        new LayoutTool().doLayout(g);
        LayoutEngineTest.assertSpringLayout(g);
    }

    @Test
    public void circularCageKeepsCentersInside() {
        CachingLayoutGraph g = LayoutEngineTest.grid();
        LayoutTool tool = new LayoutTool();
        tool.setOutputRestriction(OutputRestriction.createCircularCage(500, 0, 40));
        tool.doLayout(g);
        for (Node v : g.getNodeArray()) {
            assertTrue(g.getNodeCenter(v).distanceTo(500, 0) <= 40 + 1e-9);
        }
    }
}
