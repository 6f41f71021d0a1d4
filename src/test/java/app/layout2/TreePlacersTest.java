/*
 * Tests run the tree and bustree layout jobs from Example on small CachingLayoutGraph instances,
 * then check node boxes, edge ports and bends by coordinate arithmetic. Each test builds nodes
 * with the node helper and links them with edges. Some tests also attach data providers (grouping
 * keys, spacing, assistant marks or placement strategies) before calling doLayout. The assertions
 * expect a 20-unit gap between siblings and between levels, with buses 10 above the lower level,
 * so changing that default spacing breaks many tests at once. layOutGrouped builds the three
 * grouping keys from a node-to-group map and is shared by the grouping tests.
 */
package app.layout2;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.CachingLayoutGraph;
import app.layout.Spacing;
import app.layout.grouping.GroupingKeys;
import org.junit.Test;

import static org.junit.Assert.*;

public class TreePlacersTest {

    /**
     * Creates a node and gives it width w and height h; its position is left for the layout job to
     * set.
     */
    static Node node(CachingLayoutGraph g, double w, double h) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, w, h);
        return v;
    }

    /** The parents of c are folded into a row; c's edges come from their bottoms on one bus. */
    @Test
    public void treeJobLaysOutTheParentsOfANodeInARow() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // Diamond shape: r feeds p1 and p2, and both feed c, so c has two parents and the tree job
        // has to fold p1 and p2 into one row.
        Node r = node(g, 30, 30), p1 = node(g, 40, 20), p2 = node(g, 40, 20), c = node(g, 30, 30);
        g.createEdge(r, p1);
        g.createEdge(r, p2);
        Edge e1 = g.createEdge(p1, c);
        Edge e2 = g.createEdge(p2, c);
        Example.createJob("tree").doLayout(g);

        // Still four nodes, so folding leaves no helper node behind in the graph.
        assertEquals(4, g.nodeCount());
        assertEquals(g.getNodeY(p1), g.getNodeY(p2), 1e-9);
        // The 40-wide parents are 20 apart: p2.x minus p1.x minus 40 equals 20.
        assertEquals(20, g.getNodeX(p2) - g.getNodeX(p1) - 40, 1e-9);
        // c is one level down: the parents' top, plus their height of 20, plus the 20 level gap.
        assertEquals(g.getNodeY(p1) + 20 + 20, g.getNodeY(c), 1e-9);
        // c is centred under the row
        assertEquals((g.getNodeX(p1) + g.getNodeX(p2) + 40) / 2, g.getNodeCenterX(c), 1e-9);
        for (Edge e : new Edge[]{e1, e2}) {
            Node p = e.source();
            // Each edge leaves its parent at the bottom centre, at y equal to the top plus the
            // height of 20.
            assertEquals(new Point(g.getNodeCenterX(p), g.getNodeY(p) + 20), g.getSourcePoint(e));
            assertEquals(g.getNodeCenter(c), g.getTargetPoint(e));
            assertEquals(2, g.getEdgePath(e).bendCount());
            // The first bend lies on the bus 10 above c, halfway across the 20 level gap; the
            // second bend turns onto c's centre line before the edge ends at c's centre.
            assertEquals(g.getNodeY(c) - 10, g.getEdgePath(e).getBend(0).getY(), 1e-9);
            assertEquals(g.getNodeCenterX(c), g.getEdgePath(e).getBend(1).getX(), 1e-9);
        }
    }

    /** Parents without parents of their own hang from a common root while folded; it goes again. */
    @Test
    public void foldingWithoutACommonParentLeavesNoHelperNode() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // p1 and p2 both feed c and d and have no parent above them; the node and edge counts
        // check that the root they hang from while folded is removed again.
        Node p1 = node(g, 20, 20), p2 = node(g, 20, 20), c = node(g, 20, 20), d = node(g, 20, 20);
        Edge[] edges = {g.createEdge(p1, c), g.createEdge(p2, c), g.createEdge(p1, d), g.createEdge(p2, d)};
        Example.createJob("tree").doLayout(g);

        assertEquals(4, g.nodeCount());
        assertEquals(4, g.edgeCount());
        // With 20-wide nodes and a 20 gap, row neighbours are 40 apart in x and levels are 40
        // apart in y.
        assertEquals(g.getNodeX(p1) + 40, g.getNodeX(p2), 1e-9);
        assertEquals(g.getNodeY(p1) + 40, g.getNodeY(c), 1e-9);
        assertEquals(g.getNodeX(c) + 40, g.getNodeX(d), 1e-9);
        for (Edge e : edges) {
            // Every edge, from either parent to either child, bends first on the same bus 10 above
            // the child row.
            assertEquals(g.getNodeY(c) - 10, g.getEdgePath(e).getBend(0).getY(), 1e-9);
        }
    }

    /** A parent joined to the folded node by two edges is one member of the row. */
    @Test
    public void parallelEdgesIntoAFoldedNodeMakeOneMember() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node p1 = node(g, 20, 20), p2 = node(g, 20, 20), c = node(g, 20, 20);
        g.createEdge(p1, c);
        g.createEdge(p2, c);
        // A second, parallel edge from p2; p2 must still count once, so the row holds two members
        // 40 apart.
        g.createEdge(p2, c);
        Example.createJob("tree").doLayout(g);

        assertEquals(3, g.nodeCount());
        assertEquals(g.getNodeX(p1) + 40, g.getNodeX(p2), 1e-9);
        assertEquals(g.getNodeY(p1) + 40, g.getNodeY(c), 1e-9);
    }

    /** The group node g is sized around b and its children, its spacing apart, and a keeps away. */
    @Test
    public void treeJobSizesAGroupNodeAroundItsContents() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node r = node(g, 30, 30), a = node(g, 30, 30), b = node(g, 30, 30), c = node(g, 20, 20), d = node(g, 20, 20);
        // group starts at 10 by 10; the layout resizes it to enclose its members.
        Node group = node(g, 10, 10);
        g.createEdge(r, a);
        g.createEdge(r, b);
        g.createEdge(b, c);
        g.createEdge(b, d);
        NodeMap ids = g.createNodeMap(), parents = g.createNodeMap(), groups = g.createNodeMap(), spacing = g.createNodeMap();
        Node[] all = {r, a, b, c, d, group};
        // Ids are n plus the array index, so n5 names group, and b, c and d list it as their
        // parent.
        for (int i = 0; i < all.length; i++) {
            ids.set(all[i], "n" + i);
        }
        for (Node v : new Node[]{b, c, d}) {
            parents.set(v, "n5");
        }
        groups.setBool(group, true);
        // A spacing of 5 on the group adds a 5-unit margin around its members.
        spacing.set(group, 5);
        g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parents);
        g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
        g.addDataProvider(Spacing.DATA_KEY, spacing);
        Example.createJob("tree").doLayout(g);

        // Left side 5 left of c, top 5 above b, right side 5 past d's right edge (d.x + 20 + 5),
        // bottom 5 below c's bottom.
        assertEquals(g.getNodeX(c) - 5, g.getNodeX(group), 1e-9);
        assertEquals(g.getNodeY(b) - 5, g.getNodeY(group), 1e-9);
        assertEquals(g.getNodeX(d) + 20 + 5, g.getNodeX(group) + g.getNodeWidth(group), 1e-9);
        assertEquals(g.getNodeY(c) + 20 + 5, g.getNodeY(group) + g.getNodeHeight(group), 1e-9);
        // a keeps the 20 gap from the group's box, not merely from b.
        assertEquals(20, g.getNodeX(group) - g.getNodeX(a) - 30, 1e-9);
    }

    /** The group of b is b grown by b's spacing of 5 on each side. */
    @Test
    public void treeJobCountsTheSpacingOfAGroupMemberOnce() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node r = node(g, 40, 30), b = node(g, 40, 30), c = node(g, 40, 30), group = node(g, 10, 10);
        g.createEdge(r, b);
        g.createEdge(r, c);
        NodeMap spacing = g.createNodeMap();
        // The spacing is set on the member b, not on the group, and the asserts expect it once per
        // side: 40 + 5 + 5 wide and 30 + 5 + 5 high.
        spacing.set(b, 5);
        g.addDataProvider(Spacing.DATA_KEY, spacing);
        // Map.of(b, group) makes b the only member of group.
        layOutGrouped(g, java.util.Map.of(b, group));

        assertEquals(g.getNodeX(b) - 5, g.getNodeX(group), 1e-9);
        assertEquals(g.getNodeY(b) - 5, g.getNodeY(group), 1e-9);
        assertEquals(40 + 5 + 5, g.getNodeWidth(group), 1e-9);
        assertEquals(30 + 5 + 5, g.getNodeHeight(group), 1e-9);
    }

    /** The nodes' groups (node to group), through the grouping keys, and the tree job run. */
    static void layOutGrouped(CachingLayoutGraph g, java.util.Map<Node, Node> groupOf) {
        // Same as the three-argument form, with the tree job.
        layOutGrouped(g, groupOf, "tree");
    }

    /** The nodes' groups (node to group), through the grouping keys, and the given job run. */
    static void layOutGrouped(CachingLayoutGraph g, java.util.Map<Node, Node> groupOf, String job) {
        NodeMap ids = g.createNodeMap(), parents = g.createNodeMap(), groups = g.createNodeMap();
        // Each node is its own id, so a parent entry can be the group Node itself; a node missing
        // from groupOf gets a null parent, and a node counts as a group exactly when it appears as
        // a value in the map.
        for (Node v : g.getNodeArray()) {
            ids.set(v, v);
            parents.set(v, groupOf.get(v));
            groups.setBool(v, groupOf.containsValue(v));
        }
        g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(GroupingKeys.PARENT_NODE_ID_KEY, parents);
        g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
        Example.createJob(job).doLayout(g);
    }

    /**
     * A node's box as an AWT rectangle, so the tests can use contains and intersects.
     */
    static java.awt.geom.Rectangle2D box(CachingLayoutGraph g, Node v) {
        return new java.awt.geom.Rectangle2D.Double(g.getNodeX(v), g.getNodeY(v), g.getNodeWidth(v), g.getNodeHeight(v));
    }

    /**
     * Groups enclose their members and no other node: one whose member i has no edges (a tree
     * apart, z another one between), and h holding the group of a and b and, in the first run, i.
     */
    @Test
    public void treeJobSizesGroupsAroundMembersInSeveralTreesAndNested() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // i has no edges and z is neither grouped nor linked, so each forms a tree apart from a,
        // b, c.
        Node group = node(g, 10, 10), a = node(g, 40, 20), b = node(g, 40, 20), z = node(g, 20, 20);
        Node i = node(g, 30, 30), c = node(g, 40, 20);
        g.createEdge(a, b);
        g.createEdge(b, c);
        layOutGrouped(g, java.util.Map.of(a, group, b, group, i, group));
        for (Node v : new Node[]{a, b, i, c, z}) {
            // Only a, b and i lie inside group; c and z must neither lie inside it nor overlap it.
            assertEquals(v != c && v != z, box(g, group).contains(box(g, v)));
            assertEquals(v != c && v != z, box(g, group).intersects(box(g, v)));
        }

        // Nested case: inner is a group inside h that holds a and b; in the true pass i is also a
        // direct member of h, in the false pass i stays outside and must not touch h.
        for (boolean withI : new boolean[]{true, false}) {
            // Each pass uses a fresh graph, so nodes moved and data providers added by the earlier
            // run don't carry over.
            g = new CachingLayoutGraph();
            Node h = node(g, 10, 10), inner = node(g, 10, 10);
            a = node(g, 40, 20);
            b = node(g, 40, 20);
            i = node(g, 30, 30);
            c = node(g, 40, 20);
            g.createEdge(a, b);
            g.createEdge(b, c);
            layOutGrouped(g, withI ? java.util.Map.of(inner, h, i, h, a, inner, b, inner) : java.util.Map.of(inner, h, a, inner, b, inner));
            assertTrue(box(g, h).contains(box(g, inner)));
            assertEquals(withI, box(g, h).contains(box(g, i)));
            assertEquals(withI, box(g, h).intersects(box(g, i)));
            assertTrue(box(g, inner).contains(box(g, a)));
            assertTrue(box(g, inner).contains(box(g, b)));
            assertFalse(box(g, h).intersects(box(g, c)));
        }
    }

    /** The edges run on buses halfway between the levels, also an edge that points to the root. */
    @Test
    public void bustreeJobRoutesTheEdgesOnBuses() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // d and e point into b, against the direction from r; the asserts check that db keeps d as
        // its source.
        Node r = node(g, 40, 30), a = node(g, 30, 30), b = node(g, 30, 30), d = node(g, 20, 20), e = node(g, 20, 20);
        Edge ra = g.createEdge(r, a);
        g.createEdge(r, b);
        Edge db = g.createEdge(d, b);
        g.createEdge(e, b);
        Example.createJob("bustree").doLayout(g);

        // The bus lies 10 above the child level; ra bends at r's centre x and then at a's centre x
        // on that line, then ends at a's centre.
        double bus = g.getNodeY(a) - 10;
        assertEquals(new Point(g.getNodeCenterX(r), bus), g.getEdgePath(ra).getBend(0));
        assertEquals(new Point(g.getNodeCenterX(a), bus), g.getEdgePath(ra).getBend(1));
        assertEquals(g.getNodeCenter(a), g.getTargetPoint(ra));
        assertSame(d, db.source());
        // For db the bus lies 10 above its source d; the edge runs from d's centre along that bus
        // to b's centre x and ends at b's centre.
        bus = g.getNodeY(d) - 10;
        assertEquals(new Point(g.getNodeCenterX(d), bus), g.getEdgePath(db).getBend(0));
        assertEquals(new Point(g.getNodeCenterX(b), bus), g.getEdgePath(db).getBend(1));
        assertEquals(g.getNodeCenter(d), g.getSourcePoint(db));
        assertEquals(g.getNodeCenter(b), g.getTargetPoint(db));
    }

    /** The edges into every member of a folded row run on the bus and end alike on the top side. */
    @Test
    public void edgesIntoAFoldedRowEndAlike() {
        // Both jobs get the same shape: r feeds three parents that all feed c, so the three form a
        // folded row.
        for (String job : new String[]{"tree", "bustree"}) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node r = node(g, 40, 20), c = node(g, 40, 20);
            Edge[] in = new Edge[3];
            for (int i = 0; i < 3; i++) {
                Node p = node(g, 30, 20);
                in[i] = g.createEdge(r, p);
                g.createEdge(p, c);
            }
            Example.createJob(job).doLayout(g);

            for (Edge e : in) {
                Node p = e.target();
                // Every edge into a row member ends at the middle of that member's top side.
                assertEquals(new Point(g.getNodeCenterX(p), g.getNodeY(p)), g.getTargetPoint(e));
                int bends = g.getEdgePath(e).bendCount();
                // Under tree these edges have no bends; under bustree they do, and the last bend
                // sits 10 above the member on its centre line.
                assertEquals(job.equals("tree"), bends == 0);
                if (bends > 0) {
                    assertEquals(new Point(g.getNodeCenterX(p), g.getNodeY(p) - 10), g.getEdgePath(e).getBend(bends - 1));
                }
            }
        }
    }

    /** Children marked as assistants come first in the row, the others keep their order. */
    @Test
    public void treeJobPutsAssistantsFirst() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node r = node(g, 40, 20), a = node(g, 30, 20), b = node(g, 30, 20), c = node(g, 30, 20);
        g.createEdge(r, a);
        g.createEdge(r, b);
        g.createEdge(r, c);
        NodeMap assistants = g.createNodeMap();
        // Only c is marked; it moves ahead of a and b, and a stays before b as they were created.
        assistants.setBool(c, true);
        g.addDataProvider(AssistantKey.ASSISTANT, assistants);
        Example.createJob("tree").doLayout(g);

        assertTrue(g.getNodeX(c) < g.getNodeX(a));
        assertTrue(g.getNodeX(a) < g.getNodeX(b));
    }

    /**
     * A container layout puts the parent over its first child, or to the right of its children; a
     * child with a container layout of another group key aligns by its own.
     */
    @Test
    public void containerLayoutsAlignTheParentByTheirSettings() {
        // Pass 0 gives r FIRST_CHILD and b RIGHT; pass 1 swaps them through layouts[1 - i].
        ContainerLayout[] layouts = {ContainerLayout.FIRST_CHILD, ContainerLayout.RIGHT};
        for (int i = 0; i < 2; i++) {
            CachingLayoutGraph g = new CachingLayoutGraph();
            Node r = node(g, 40, 20), a = node(g, 20, 20), b = node(g, 30, 20), c = node(g, 20, 20);
            g.createEdge(r, a);
            g.createEdge(r, b);
            g.createEdge(b, c);
            NodeMap strategies = g.createNodeMap();
            strategies.set(r, layouts[i]);
            strategies.set(b, layouts[1 - i]);
            g.addDataProvider(OuterLayouter.STRATEGY_DPKEY, strategies);
            Example.createJob("tree").doLayout(g);

            // a is one level under r: r's height of 20 plus the 20 gap.
            assertEquals(g.getNodeY(r) + 40, g.getNodeY(a), 1e-9);
            assertTrue(g.getNodeX(b) - g.getNodeX(a) - 20 >= 20 - 1e-9);
            if (i == 0) {
                assertEquals(g.getNodeCenterX(a), g.getNodeCenterX(r), 1e-9);
                // Under RIGHT, b's centre lies 20 past its child c's right edge: c.x + 20 + 20.
                assertEquals(g.getNodeX(c) + 20 + 20, g.getNodeCenterX(b), 1e-9);
            } else {
                // Pass 1: r uses RIGHT, so its centre is 20 past b's right edge (b.x + 30 + 20),
                // and b uses FIRST_CHILD, so it is centred over c.
                assertEquals(g.getNodeX(b) + 30 + 20, g.getNodeCenterX(r), 1e-9);
                assertEquals(g.getNodeCenterX(c), g.getNodeCenterX(b), 1e-9);
            }
        }
    }

    /** A delegating strategy: its primary places the node, its fallback the children's children. */
    @Test
    public void delegatingStrategyPlacesTheNodeByItsPrimary() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node r = node(g, 40, 20), a = node(g, 40, 20), b = node(g, 40, 20), x = node(g, 30, 20), y = node(g, 30, 20);
        g.createEdge(r, a);
        g.createEdge(r, b);
        g.createEdge(a, x);
        g.createEdge(a, y);
        NodeMap strategies = g.createNodeMap();
        // The primary FIRST_CHILD centres r over a; a is placed by RIGHT, so its centre ends 20
        // right of y's right edge (y.x + 30 + 20).
        strategies.set(r, new DelegatingStrategy(ContainerLayout.FIRST_CHILD, ContainerLayout.RIGHT));
        g.addDataProvider(OuterLayouter.STRATEGY_DPKEY, strategies);
        Example.createJob("tree").doLayout(g);

        assertEquals(g.getNodeCenterX(a), g.getNodeCenterX(r), 1e-9);
        assertEquals(g.getNodeX(y) + 30 + 20, g.getNodeCenterX(a), 1e-9);
        // b stays at least the 20 gap to the right of a's 40-wide box.
        assertTrue(g.getNodeX(b) >= g.getNodeX(a) + 40 + 20 - 1e-9);
    }
}
