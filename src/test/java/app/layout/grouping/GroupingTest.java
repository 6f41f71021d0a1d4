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

    /** A core that puts the visible nodes in a row, 100 apart, and counts the edges it sees. */
    static class Row implements LayoutAlgorithm2 {
        int edges;

        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            edges = graph.edgeCount();
            Node[] nodes = graph.getNodeArray();
            for (int i = 0; i < nodes.length; i++) {
                graph.setNodeLocationXY(nodes[i], 100 * i + 3, 7);
            }
        }
    }

    CachingLayoutGraph g = new CachingLayoutGraph();
    NodeMap ids = g.createNodeMap(), parents = g.createNodeMap(), groups = g.createNodeMap();
    Node group = node("g", null), a = node("a", "g"), b = node("b", "g"), c = node("c", null);

    Node node(String id, String parent) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 30, 30);
        ids.set(v, id);
        parents.set(v, parent);
        return v;
    }

    void register() {
        groups.setBool(group, true);
        g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parents);
        g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    }

    static boolean inside(Rect outer, Rect inner) {
        return outer.x <= inner.x && outer.y <= inner.y && inner.x + inner.width <= outer.x + outer.width
                && inner.y + inner.height <= outer.y + outer.height;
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
        assertFalse(Rect.intersects(box, g.getNodeBounds(c)));
        assertEquals(4, g.nodeCount());
        assertEquals(2, g.edgeCount());
    }

    @Test
    public void groupEdgesExistOnlyWhileTheCoreRuns() {
        register();
        Row core = new Row();
        GroupEdgeStage stage = new GroupEdgeStage();
        stage.setLayouter(core);
        stage.doLayout(g);
        assertEquals(2, core.edges);
        assertEquals(0, g.edgeCount());
    }

    @Test
    public void withoutGroupsTheCoreRunsAlone() {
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
        assertEquals(1, context.getInEdges(group).size());
        assertTrue(context.getOutEdges(group).isEmpty());
        assertSame(group, context.getGroupOf(b));
        assertEquals(2, context.getChildren(context.getRootNode()).size());
    }
}
