package app.layout2;

import app.Example;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.CachingLayoutGraph;
import app.layout.EdgeFlagContext;
import app.layout.LabelFlags;
import app.layout3.ParentCenteringLayout;
import app.util.ConstantProviders;
import org.junit.Test;

import static org.junit.Assert.*;

public class TreeLayoutTest {

    static Node node(CachingLayoutGraph g, double w, double h) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, w, h);
        return v;
    }

    /** r over a, b; a over c, d, where d's edge points at the root. */
    @Test
    public void treeJobCentresParentsOverSpacedChildren() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node r = node(g, 40, 30), a = node(g, 30, 30), b = node(g, 30, 30), c = node(g, 20, 20), d = node(g, 20, 20);
        g.createEdge(r, a);
        g.createEdge(r, b);
        g.createEdge(a, c);
        Edge up = g.createEdge(d, a);
        Example.createJob("tree").doLayout(g);

        // siblings 20 apart, children 20 below their parent
        assertEquals(20, g.getNodeX(d) - (g.getNodeX(c) + 20), 1e-9);
        assertEquals(20, g.getNodeX(b) - (g.getNodeX(a) + 30), 1e-9);
        assertEquals(g.getNodeY(r) + 30 + 20, g.getNodeY(a), 1e-9);
        assertEquals(g.getNodeY(a) + 30 + 20, g.getNodeY(c), 1e-9);
        // parents centred over the middle of their children
        assertEquals((g.getNodeCenterX(c) + g.getNodeCenterX(d)) / 2, g.getNodeCenterX(a), 1e-9);
        assertEquals((g.getNodeCenterX(a) + g.getNodeCenterX(b)) / 2, g.getNodeCenterX(r), 1e-9);
        // the edge towards the root keeps its direction and is drawn between the centres
        assertSame(d, up.source());
        assertEquals(g.getNodeCenter(d), g.getSourcePoint(up));
        assertEquals(g.getNodeCenter(a), g.getTargetPoint(up));
    }

    @Test
    public void treeRefusesACycle() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 10, 10), b = node(g, 10, 10), c = node(g, 10, 10);
        g.createEdge(a, b);
        g.createEdge(b, c);
        g.createEdge(a, c);
        OuterLayouter tree = new OuterLayouter();
        assertFalse(tree.canLayout(g));
        try {
            tree.doLayout(g);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A refused run leaves no mark on the graph: the next run checks the node sizes again. */
    @Test
    public void treeChecksNodeSizesAgainAfterARefusedRun() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 10, 10), b = node(g, 10, 10);
        g.createEdge(a, b);
        Edge back = g.createEdge(b, a);
        OuterLayouter tree = new OuterLayouter();
        try {
            tree.doLayout(g);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        g.removeEdge(back);
        g.setNodeSizeXY(b, 0, 10);
        try {
            tree.doLayout(g);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Graph contains nodes with zero width/height"));
        }
    }

    /** The cycle is reduced to a spanning tree; the other edges are drawn straight afterwards. */
    @Test
    public void treeReductionLaysOutACyclicGraph() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 30, 30), b = node(g, 30, 30), c = node(g, 30, 30), d = node(g, 30, 30);
        g.createEdge(a, b);
        g.createEdge(a, c);
        Edge bd = g.createEdge(b, d);
        Edge cd = g.createEdge(c, d);
        Example.createJob("treereduction+tree").doLayout(g);

        assertEquals(4, g.edgeCount());
        Node[] nodes = {a, b, c, d};
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                assertFalse(app.geom.Rect.intersects(g.getNodeBounds(nodes[i]), g.getNodeBounds(nodes[j])));
            }
        }
        for (Edge e : new Edge[]{bd, cd}) {
            assertEquals(0, g.getEdgePath(e).bendCount());
            assertEquals(g.getNodeCenter(e.source()), g.getSourcePoint(e));
            assertEquals(g.getNodeCenter(e.target()), g.getTargetPoint(e));
        }
    }

    /** The graph of group g (holding a and b) and c is no block; no helper node is left in it. */
    @Test
    public void treeReductionLeavesNoHelperNodesInAGroupedGraph() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node group = node(g, 10, 10), a = node(g, 40, 20), b = node(g, 40, 20), c = node(g, 40, 20);
        g.createEdge(a, b);
        g.createEdge(b, c);
        TreePlacersTest.layOutGrouped(g, java.util.Map.of(a, group, b, group), "treereduction+tree");

        assertEquals(4, g.nodeCount());
    }

    /** A chain of thousands of nodes is searched for its bridges without running out of stack. */
    @Test
    public void treeReductionLaysOutALongChain() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node last = node(g, 30, 20);
        for (int i = 1; i < 10000; i++) {
            Node v = node(g, 30, 20);
            g.createEdge(last, v);
            last = v;
        }
        Example.createJob("treereduction+random").doLayout(g);

        assertEquals(9999, g.edgeCount());
        assertTrue(g.getNodeX(last) >= 0 && g.getNodeX(last) + 30 <= 500);
    }

    /**
     * Visible marked edges are routed orthogonally around the other nodes when more than one is
     * left over (the straight line of c to d would cross a).
     */
    @Test
    public void treeReductionRoutesVisibleNonTreeEdgesAroundNodes() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 30, 20), b = node(g, 30, 20), c = node(g, 40, 20), d = node(g, 30, 30);
        Edge ab = g.createEdge(a, b);
        g.createEdge(b, c);
        Edge cd = g.createEdge(c, d);
        g.createEdge(d, a);
        g.createEdge(a, c);
        g.createEdge(b, node(g, 20, 20));
        g.createEdge(d, node(g, 20, 20));
        NodeMap nonTree = g.createNodeMap();
        nonTree.setBool(ab, true);
        g.addDataProvider(TreeReductionStage.NON_TREE_EDGES_KEY, nonTree);
        final LabelFlags visible = new LabelFlags();
        visible.setVisible(true);
        g.addDataProvider(EdgeFlagContext.FLAGS_DPKEY, ConstantProviders.create(visible));
        Example.createJob("treereduction+tree").doLayout(g);

        for (Edge e : new Edge[]{ab, cd}) {
            java.util.List<app.geom.Point> path = new java.util.ArrayList<>();
            path.add(g.getSourcePoint(e));
            for (int i = 0; i < g.getEdgePath(e).bendCount(); i++) {
                path.add(g.getEdgePath(e).getBend(i));
            }
            path.add(g.getTargetPoint(e));
            assertTrue(path.size() > 2);
            for (int i = 1; i < path.size(); i++) {
                app.geom.Point p = path.get(i - 1), q = path.get(i);
                assertTrue(p.getX() == q.getX() || p.getY() == q.getY());
                for (Node v : g.getNodeArray()) {
                    if (v != e.source() && v != e.target()) {
                        // the segment stays out of the inside of every third node
                        assertFalse(Math.max(p.getX(), q.getX()) > g.getNodeX(v) && Math.min(p.getX(), q.getX()) < g.getNodeX(v) + g.getNodeWidth(v)
                            && Math.max(p.getY(), q.getY()) > g.getNodeY(v) && Math.min(p.getY(), q.getY()) < g.getNodeY(v) + g.getNodeHeight(v));
                    }
                }
            }
        }
    }

    /** The root's DelegatingStrategy places its children; the fallback places theirs. */
    @Test
    public void delegatingStrategyHandsTheChildrenToItsFallback() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node r = node(g, 20, 20), a = node(g, 20, 20), b = node(g, 20, 20), c = node(g, 20, 20), d = node(g, 20, 20);
        g.createEdge(r, a);
        g.createEdge(r, b);
        g.createEdge(b, c);
        g.createEdge(b, d);
        NodeMap strategies = g.createNodeMap();
        strategies.set(r, new DelegatingStrategy(new ParentCenteringLayout(100), new ParentCenteringLayout(5)));
        g.addDataProvider(OuterLayouter.STRATEGY_DPKEY, strategies);
        new OuterLayouter().doLayout(g);

        assertEquals(5, g.getNodeX(d) - g.getNodeX(c) - 20, 1e-9);
        assertTrue(g.getNodeX(b) - g.getNodeX(a) - 20 >= 100 - 1e-9);
    }
}
