/*
 * Tests LayoutTool, which runs an organic layout with optional selection and an output
 * restriction. Results are checked in four ways: with the spring-layout helper, by unselected
 * nodes keeping their exact centers, by centers staying inside a circular cage, and by no two 30
 * by 30 boxes overlapping.
 */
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
        // Here the selection is given under LayoutTool.SELECTED, not under the
        // LayoutKeys.SELECTED_NODES_KEY used by the engine tests.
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

    /** No two node boxes of the graph (all 30 by 30) overlap. */
    static void assertNoOverlaps(CachingLayoutGraph g) {
        Node[] n = g.getNodeArray();
        for (int i = 0; i < n.length; i++) {
            for (int j = i + 1; j < n.length; j++) {
                // For two 30 by 30 boxes, overlap means the centers are less than 30 apart on both
                // axes at once.
                assertFalse("overlap " + i + "/" + j, Math.abs(g.getNodeCenterX(n[i]) - g.getNodeCenterX(n[j])) < 30
                        && Math.abs(g.getNodeCenterY(n[i]) - g.getNodeCenterY(n[j])) < 30);
            }
        }
    }

    @Test
    public void cageHoldsDuringTheRunAndLeavesUnselectedNodes() {
        // two 4-cycles joined by an edge, all at the origin
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] n = new Node[8];
        for (int i = 0; i < 8; i++) {
            n[i] = g.createNode();
            g.setNodeSizeXY(n[i], 30, 30);
        }
        for (int i = 0; i < 8; i++) {
            // n[i / 4 * 4 + (i + 1) % 4] links 0-1-2-3 back to 0 and 4-5-6-7 back to 4; for i = 7
            // the target is 4 + 0.
            g.createEdge(n[i], n[i / 4 * 4 + (i + 1) % 4]);
        }
        g.createEdge(n[3], n[4]);
        LayoutTool tool = new LayoutTool();
        tool.setOutputRestriction(OutputRestriction.createCircularCage(0, 0, 100));
        tool.doLayout(g);
        assertNoOverlaps(g);
        for (Node v : g.getNodeArray()) {
            assertTrue(g.getNodeCenter(v).distanceTo(0, 0) <= 100 + 1e-9);
        }
        // a path whose every other node is unselected, two of them outside the cage
        g = new CachingLayoutGraph();
        NodeMap selected = g.createNodeMap();
        n = new Node[5];
        for (int i = 0; i < 5; i++) {
            n[i] = g.createNode();
            g.setNodeSizeXY(n[i], 30, 30);
            // Even nodes sit at (0, 0), (200, 0) and (400, 0) and stay unselected. Odd nodes, at
            // (0, 400) and (-400, 400), are selected. The same tool is reused with its radius-100
            // cage at the origin, so n[2] and n[4] lie outside it, and the asserts expect them to
            // be left in place.
            g.setNodeCenterXY(n[i], i % 2 == 0 ? 100 * i : 400 * (i % 3 - 1), i % 2 == 0 ? 0 : 400);
            selected.setBool(n[i], i % 2 == 1);
            if (i > 0) {
                g.createEdge(n[i - 1], n[i]);
            }
        }
        g.addDataProvider(LayoutTool.SELECTED, selected);
        tool.doLayout(g);
        assertEquals(200, g.getNodeCenterX(n[2]), 1e-9);
        assertEquals(400, g.getNodeCenterX(n[4]), 1e-9);
        assertNoOverlaps(g);
    }
}
