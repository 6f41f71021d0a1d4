package app.graph.layout.impl;

import app.graph.Node;
import app.graph.layout.LayoutEngineTest;
import app.graph.NodeMap;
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
    public void unselectedNodesKeepTheirPlaces() {
        CachingLayoutGraph g = LayoutEngineTest.grid();
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            g.setNodeCenterXY(nodes[i], 40 * (i % 3), 40 * (i / 3));
        }
        NodeMap selected = g.createNodeMap();
        selected.setBool(nodes[4], true);
        g.addDataProvider(LayoutTool.SELECTED, selected);
        new LayoutTool().doLayout(g);
        for (int i = 0; i < nodes.length; i++) {
            if (i != 4) {
                assertEquals(40 * (i % 3), g.getNodeCenterX(nodes[i]), 1e-9);
                assertEquals(40 * (i / 3), g.getNodeCenterY(nodes[i]), 1e-9);
            }
        }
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
