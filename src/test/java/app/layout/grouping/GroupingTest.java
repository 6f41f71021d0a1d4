/*
 * Checks the grouping stages on a graph that each test instance builds afresh: a group node g
 * holding a and b through their parent ids, and a top-level node c, all 30 by 30. Node ids, parent
 * ids and the group flag live in node maps that the stages see only after register() adds them as
 * data providers, so a test can set locations or change the maps first. Each test then runs one
 * stage around the Row core, or builds a GraphContext and queries its parents, groups and crossing
 * edges.
 */
package app.layout.grouping;

import app.geom.Rect;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.CachingLayoutGraph;
import app.layout.LayoutAlgorithm2;
import org.junit.Test;

import static org.junit.Assert.*;

public class GroupingTest {

    /** A core that puts the visible nodes in a row, 20 apart, and counts the edges it sees. */
    static class Row implements LayoutAlgorithm2 {
        /**
         * Set on each doLayout call to the edge count the core sees, so a test can compare it with
         * the graph's count after the surrounding stage returns.
         */
        int edges;

        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            edges = graph.edgeCount();
            // Nodes go left to right from x 3 at y 7; with four 30-wide nodes the left sides fall
            // at 3, 53, 103 and 153.
            double x = 3;
            for (Node v : graph.getNodeArray()) {
                graph.setNodeLocationXY(v, x, 7);
                x += graph.getNodeWidth(v) + 20;
            }
        }
    }

    CachingLayoutGraph g = new CachingLayoutGraph();
    NodeMap ids = g.createNodeMap(), parents = g.createNodeMap(), groups = g.createNodeMap();
    /**
     * Field initialisers run in declaration order, so g and the three maps exist before node() is
     * called; a and b name g as parent, while g and c have none.
     */
    Node group = node("g", null), a = node("a", "g"), b = node("b", "g"), c = node("c", null);

    Node node(String id, String parent) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 30, 30);
        ids.set(v, id);
        parents.set(v, parent);
        return v;
    }

    void register() {
        // Only the group node is flagged here; other tests flag more nodes in the same map.
        groups.setBool(group, true);
        g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parents);
        g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    }

    static boolean inside(Rect outer, Rect inner) {
        // Only the centre of inner is tested, so an inner box may stick out of outer as long as
        // its centre stays inside.
        return outer.contains(new app.geom.Point(inner.x + inner.width / 2, inner.y + inner.height / 2));
    }

    @Test
    public void groupsAreLaidOutAloneAndEncloseTheirContents() {
        g.createEdge(a, b);
        g.createEdge(c, group);
        register();
        GroupLayouter layouter = new GroupLayouter(new Row());
        layouter.doLayout(g);
        Rect box = g.getNodeBounds(group);
        assertTrue(inside(box, g.getNodeBounds(a)));
        assertTrue(inside(box, g.getNodeBounds(b)));
        // c is joined to the group node by an edge yet must lie wholly outside its box, and the
        // node and edge counts stay as the test created them.
        assertFalse(Rect.intersects(box, g.getNodeBounds(c)));
        assertEquals(4, g.nodeCount());
        assertEquals(2, g.edgeCount());
    }

    @Test
    public void contentsFollowTheirGroupUnlessFilteredOut() {
        g.setNodeLocationXY(a, 10, 20);
        g.setNodeLocationXY(b, 60, 20);
        register();
        GroupPlacement stage = new GroupPlacement(new Row());
        stage.doLayout(g);
        // the row puts g at x 3 (a, b and c after it); a and b go back to 10 and 20 right of g
        assertEquals(g.getNodeX(group) + 10, g.getNodeX(a), 1e-9);
        assertEquals(g.getNodeY(group) + 20, g.getNodeY(a), 1e-9);
        assertEquals(50, g.getNodeX(b) - g.getNodeX(a), 1e-9);

        // With the group mapped to false under the filter key, a second run no longer puts a 10
        // right of g.
        NodeMap filter = g.createNodeMap();
        filter.setBool(group, false);
        g.addDataProvider(GroupPlacement.FILTER_KEY, filter);
        stage.doLayout(g);
        assertFalse(g.getNodeX(group) + 10 == g.getNodeX(a));
    }

    @Test
    public void groupEdgesExistOnlyWhileTheCoreRuns() {
        register();
        Row core = new Row();
        GroupEdgeStage stage = new GroupEdgeStage();
        stage.setLayouter(core);
        stage.doLayout(g);
        // The core counts two edges while the graph has none once the stage returns, so those
        // edges exist only during the core's run.
        assertEquals(2, core.edges);
        assertEquals(0, g.edgeCount());
    }

    @Test
    public void withoutGroupsTheCoreRunsAlone() {
        // The maps are registered but no node is flagged as a group, so hasGroups is false and the
        // core sees no edges.
        g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parents);
        g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
        assertFalse(GraphContext.hasGroups(g));
        Row core = new Row();
        new GroupEdgeStage() {
            { setLayouter(core); }
        }.doLayout(g);
        assertEquals(0, core.edges);
    }

    @Test
    public void theContextKnowsTheEdgesCrossingAGroup() {
        register();
        g.createEdge(a, b);
        g.createEdge(c, a);
        g.createEdge(b, group);
        GraphContext context = new GraphContext(g);
        // c enters the group; b leaves it towards the group node, which lies outside its contents
        assertEquals(1, context.getInEdges(group).size());
        assertEquals(1, context.getOutEdges(group).size());
        assertSame(group, context.getGroupOf(b));
        // a and b sit under the group, so the root has two children: the group and c.
        assertEquals(2, context.getChildren(context.getRootNode()).size());
    }

    /** A group without members is laid out as a node of its size by the job's grouping stage. */
    @Test
    public void emptyGroupIsLaidOutAsANode() {
        Node empty = node("e", null);
        groups.setBool(empty, true);
        g.createEdge(a, b);
        register();
        app.Example.createJob("layered").doLayout(g);
        for (Node v : g.getNodeArray()) {
            assertTrue(v == empty || !Rect.intersects(g.getNodeBounds(empty), g.getNodeBounds(v)));
        }
    }

    @Test
    public void nodesWithoutIdsAreNobodysParent() {
        // c loses its id and d never had one; neither gets a parent, while a still finds the group
        // through the id g.
        ids.set(c, null);
        Node d = node(null, null);
        register();
        GraphContext context = new GraphContext(g);
        assertNull(context.getParent(c));
        assertNull(context.getParent(d));
        assertSame(group, context.getParent(a));
    }
}
