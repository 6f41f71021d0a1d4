/*
 * Tests for FamilyTreeLayouter, for the "family" job, and for IntermediateMapStage. Each test
 * instance owns one graph and a types map; node() sizes people 40x30 and FAMILY nodes 10x10, and
 * records each type in the map. buildFamily links parents to a family node and the family node to
 * its children, then registers the map under DP_KEY_FAMILY_TYPE, so it must run before any layout
 * that needs types. Tests that need a second graph, such as one run per mode or an ungrouped
 * reference, build another test instance. The assertions cover rows, left-right order, edge ends
 * and bends, user groups, and the refusals.
 */
package app.layout.family;

import app.Example;
import app.graph.Edge;
import app.graph.LayoutException;
import app.graph.Node;
import app.graph.NodeMap;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class FamilyTreeLayouterTest {
    /**
     * One graph per test instance; JUnit makes a fresh instance for each test method.
     */
    final CachingLayoutGraph g = new CachingLayoutGraph();
    /**
     * Type strings per node, created by the graph and filled by node().
     */
    final NodeMap types = g.createNodeMap();

    Node node(String type) {
        Node v = g.createNode();
        // FAMILY nodes are 10x10 and all others 40x30; the tests' "+ 10" offsets use the family
        // height, and "+ 40" uses the person width.
        g.setNodeSizeXY(v, type.equals("FAMILY") ? 10 : 40, type.equals("FAMILY") ? 10 : 30);
        types.set(v, type);
        return v;
    }

    /** Parents with their family in one row, the children a level below, a grandchild below that. */
    @Test
    public void familyJobPutsMembersInARowAndChildrenBelow() {
        // Indices follow buildFamily's return order.
        Node[] n = buildFamily();
        Node dad = n[0], mom = n[1], f1 = n[2], son = n[3], daughter = n[4], wife = n[5], f2 = n[6], grandson = n[7];
        Example.createJob("family").doLayout(g);

        // Spouses must share one row, meaning equal top y.
        assertEquals(g.getNodeY(dad), g.getNodeY(mom), 1e-9);
        // The family node's center must lie strictly between the two parents' centers.
        assertTrue(between(g.getNodeCenterX(f1), g.getNodeCenterX(dad), g.getNodeCenterX(mom)));
        assertTrue(between(g.getNodeCenterX(f2), g.getNodeCenterX(son), g.getNodeCenterX(wife)));
        assertEquals(g.getNodeY(son), g.getNodeY(wife), 1e-9);
        // A top more than y + 10 means the child lies fully below the 10-high family node.
        assertTrue(g.getNodeY(son) > g.getNodeY(f1) + 10);
        assertTrue(g.getNodeY(daughter) > g.getNodeY(f1) + 10);
        assertTrue(g.getNodeY(grandson) > g.getNodeY(f2) + 10);
        // the child edges leave the bottom of the family for the top of the child
        Node[] kids = {son, daughter};
        for (Node kid : kids) {
            Edge e = kid.firstInEdge();
            // The edge starts at the family's bottom edge, its y plus a height of 10, and ends on
            // the child's top edge.
            assertEquals(g.getNodeY(f1) + 10, g.getSourcePoint(e).getY(), 1e-9);
            assertEquals(g.getNodeY(kid), g.getTargetPoint(e).getY(), 1e-9);
        }
        // the helper nodes are gone
        assertEquals(8, g.nodeCount());
    }

    /** The family types come from a provider that is only a DataProvider. */
    @Test
    public void familyJobReadsTheTypesFromAPlainDataProvider() {
        Node[] n = buildFamily();
        // This provider forwards each typed read to the types map, so the layout sees the same
        // types through an object that is only a DataProvider; it is added under the same key
        // after buildFamily registered the map.
        g.addDataProvider(FamilyTreeLayouter.DP_KEY_FAMILY_TYPE, new app.graph.DataProvider() {
            public Object get(Object key) {
                return types.get(key);
            }

            public int getInt(Object key) {
                return types.getInt(key);
            }

            public double getDouble(Object key) {
                return types.getDouble(key);
            }

            public boolean getBool(Object key) {
                return types.getBool(key);
            }
        });
        Example.createJob("family").doLayout(g);
        assertTrue(between(g.getNodeCenterX(n[2]), g.getNodeCenterX(n[0]), g.getNodeCenterX(n[1])));
        assertTrue(g.getNodeY(n[7]) > g.getNodeY(n[6]) + 10);
    }

    /** The stage hides the recorder's nodes for every run of its core and brings them all back after it. */
    @Test
    public void groupHidingStageBringsItsNodesBackAfterEveryRun() {
        node("MALE");
        Node hidden = node("MALE");
        // The recorder hides one of the two people before the stage runs.
        app.util.ChangeRecorder hider = new app.util.ChangeRecorder(g);
        hider.hideNode(hidden);
        final java.util.List<Integer> seen = new java.util.ArrayList<>();
        // FamilyTreeLayouter first, then a core that only records the node count it sees; the
        // remaining arguments are null.
        IntermediateMapStage stage = new IntermediateMapStage(new FamilyTreeLayouter(), new app.layout.LayoutAlgorithm2() {
            public boolean canLayout(app.layout.AbstractGraphLayouter graph) {
                return true;
            }

            public void doLayout(app.layout.AbstractGraphLayouter graph) {
                seen.add(graph.nodeCount());
            }
        }, hider, null, null, null, null, null);
        for (int run = 0; run < 2; run++) {
            stage.doLayout(g);
            // After each run, both nodes are in the graph again, including the one the recorder
            // had hidden.
            assertEquals(2, g.nodeCount());
        }
        // In each of the two runs, the core saw only the one visible node.
        assertEquals(java.util.Arrays.asList(1, 1), seen);
    }

    /**
     * Modes 2 and 4: the son's two families both left of him (2) or both right (4), the second one
     * below the row with the bends of its edges at its height, his sister right of him (2) or left
     * (4); every generation below its parents' family.
     */
    @Test
    public void layoutModesPutAllFamiliesOfAPersonOnOneSide() {
        // Runs mode 2, then mode 4.
        for (int mode = 2; mode <= 4; mode += 2) {
            // A fresh instance gives each mode its own graph.
            FamilyTreeLayouterTest t = new FamilyTreeLayouterTest();
            Node[] n = t.buildFamily();
            // The son gets a second family, f3, with a second wife and a daughter.
            Node son = n[3], f2 = n[6], wife2 = t.node("FEMALE"), f3 = t.node("FAMILY"), girl = t.node("FEMALE");
            t.g.createEdge(son, f3);
            t.g.createEdge(wife2, f3);
            t.g.createEdge(f3, girl);
            FamilyTreeLayouter layouter = new FamilyTreeLayouter();
            layouter.setLayoutMode(mode);
            layouter.doLayout(t.g);

            assertTrue(t.g.getNodeY(son) > t.g.getNodeY(n[2]) + 10);
            assertTrue(t.g.getNodeY(n[7]) > t.g.getNodeY(f2) + 10);
            assertTrue(t.g.getNodeY(girl) > t.g.getNodeY(f3) + 10);
            // siblings beside the first child by sex, already in a layouter's first run
            assertEquals(mode == 4, t.g.getNodeCenterX(n[4]) < t.g.getNodeCenterX(son));
            for (Node f : new Node[]{f2, f3}) {
                // Both of the son's families lie right of him in mode 4 and left of him in mode 2.
                assertEquals(mode == 4, t.g.getNodeCenterX(f) > t.g.getNodeCenterX(son));
                for (Edge e = f.firstInEdge(); e != null; e = e.nextInEdge()) {
                    for (int i = 0; i < t.g.getEdgePath(e).bendCount(); i++) {
                        // Every bend of every edge into the family lies at the family's center
                        // height.
                        assertEquals(t.g.getNodeCenterY(f), t.g.getEdgePath(e).getBend(i).getY(), 1e-9);
                    }
                }
            }
        }
    }

    /** A layered core of the caller's: the generations in rows below their families, no overlaps. */
    @Test
    public void aCoreOfTheCallersLaysOutTheGenerations() {
        Node[] n = buildFamily();
        FamilyTreeLayouter layouter = new FamilyTreeLayouter();
        // LayoutContext replaces the default core layouter.
        layouter.setCoreLayouter(new app.layout.routing.LayoutContext());
        layouter.doLayout(g);

        assertTrue(g.getNodeY(n[3]) > g.getNodeY(n[2]) + 10);
        // The siblings must share one row.
        assertEquals(g.getNodeY(n[3]), g.getNodeY(n[4]), 1e-9);
        assertTrue(g.getNodeY(n[7]) > g.getNodeY(n[6]) + 10);
        // No two of the 8 nodes may overlap.
        for (int i = 0; i < n.length; i++) {
            for (int j = 0; j < i; j++) {
                assertFalse(app.geom.Rect.intersects(g.getNodeBounds(n[i]), g.getNodeBounds(n[j])));
            }
        }
    }

    /**
     * ALIGN_LEFT: each family over its first child, the subtrees given room for it: the son's
     * family with three children and the daughter's family do not overlap.
     */
    @Test
    public void alignLeftPutsFamiliesOverTheirFirstChildWithoutOverlaps() {
        // A mutable list, so the nodes added below continue after indices 0 to 7.
        java.util.List<Node> n = new java.util.ArrayList<>(java.util.Arrays.asList(buildFamily()));
        Node f2 = n.get(6), husband = node("MALE"), f3 = node("FAMILY"), girl = node("FEMALE");
        // The daughter, index 4, gets a family f3 with a husband and a girl.
        g.createEdge(n.get(4), f3);
        g.createEdge(husband, f3);
        g.createEdge(f3, girl);
        // Appended as indices 8 to 12: husband, f3, girl, then a boy at 11 and a girl at 12.
        n.addAll(java.util.List.of(husband, f3, girl, node("MALE"), node("FEMALE")));
        // f2 now has three children: the grandson and indices 11 and 12.
        g.createEdge(f2, n.get(11));
        g.createEdge(f2, n.get(12));
        FamilyTreeLayouter layouter = new FamilyTreeLayouter();
        layouter.setAlignment(FamilyTreeLayouter.ALIGN_LEFT);
        layouter.doLayout(g);

        // Finds the smallest child center x, the leftmost child, which is where ALIGN_LEFT must
        // put f2's center.
        double first = Double.MAX_VALUE;
        for (Edge e = f2.firstOutEdge(); e != null; e = e.nextOutEdge()) {
            first = Math.min(first, g.getNodeCenterX(e.target()));
        }
        assertEquals(first, g.getNodeCenterX(f2), 1e-9);
        for (int i = 0; i < n.size(); i++) {
            for (int j = 0; j < i; j++) {
                assertFalse(app.geom.Rect.intersects(g.getNodeBounds(n.get(i)), g.getNodeBounds(n.get(j))));
            }
        }
    }

    /** Parents with two children, the son with a wife and a child. */
    Node[] buildFamily() {
        Node dad = node("MALE"), mom = node("FEMALE"), f1 = node("FAMILY");
        Node son = node("MALE"), daughter = node("FEMALE"), wife = node("FEMALE"), f2 = node("FAMILY");
        Node grandson = node("MALE");
        g.createEdge(dad, f1);
        g.createEdge(mom, f1);
        g.createEdge(f1, son);
        g.createEdge(f1, daughter);
        g.createEdge(son, f2);
        g.createEdge(wife, f2);
        g.createEdge(f2, grandson);
        g.addDataProvider(FamilyTreeLayouter.DP_KEY_FAMILY_TYPE, types);
        return new Node[]{dad, mom, f1, son, daughter, wife, f2, grandson};
    }

    /**
     * User groups without insets data: the families lie as without the groups, each group encloses
     * its members, also a group without edges, and the edge from a person to a group is routed.
     */
    @Test
    public void familyJobPlacesUserGroupsAroundTheirMembers() {
        // The same family, laid out in its own graph without groups, serves as a position
        // reference.
        FamilyTreeLayouterTest plain = new FamilyTreeLayouterTest();
        Node[] alone = plain.buildFamily();
        Example.createJob("family").doLayout(plain.g);
        Node[] people = buildFamily();
        Node son = people[3], daughter = people[4];
        Node group = g.createNode();
        g.setNodeSizeXY(group, 10, 10);
        // An edge from the grandson to the group node, which must come out routed with bends.
        Edge toGroup = g.createEdge(people[7], group);
        // a group without edges lies in the component of its contents
        Node alone2 = g.createNode();
        g.setNodeSizeXY(alone2, 10, 10);
        // groups flags the group nodes, ids names them, and parents assigns the siblings to "kids"
        // and the son's wife, index 5, to "wives".
        NodeMap groups = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
        groups.setBool(group, true);
        groups.setBool(alone2, true);
        ids.set(group, "kids");
        ids.set(alone2, "wives");
        parents.set(son, "kids");
        parents.set(daughter, "kids");
        parents.set(people[5], "wives");
        g.addDataProvider(app.layout.grouping.GroupingKeys.GROUP_KEY, groups);
        g.addDataProvider(app.layout.grouping.GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(app.layout.grouping.GroupingKeys.PARENT_NODE_ID_KEY, parents);
        Example.createJob("family").doLayout(g);

        for (int i = 0; i < people.length; i++) {
            // Each person must land exactly where the ungrouped layout put them.
            assertEquals(plain.g.getNodeX(alone[i]), g.getNodeX(people[i]), 1e-9);
            assertEquals(plain.g.getNodeY(alone[i]), g.getNodeY(people[i]), 1e-9);
        }
        // The "kids" group spans the siblings: its left is the smaller x, and its right is the
        // larger x plus the 40-wide person.
        assertEquals(Math.min(g.getNodeX(son), g.getNodeX(daughter)), g.getNodeX(group), 1e-9);
        assertEquals(Math.max(g.getNodeX(son), g.getNodeX(daughter)) + 40, g.getNodeX(group) + g.getNodeWidth(group), 1e-9);
        assertEquals(g.getNodeY(son), g.getNodeY(group), 1e-9);
        // 30 is one person's height, so the group covers a single row.
        assertEquals(30, g.getNodeHeight(group), 1e-9);
        assertTrue(g.getEdgePath(toGroup).bendCount() > 0);
        // The edgeless "wives" group takes its one member's position and 40 width.
        assertEquals(g.getNodeX(people[5]), g.getNodeX(alone2), 1e-9);
        assertEquals(g.getNodeY(people[5]), g.getNodeY(alone2), 1e-9);
        assertEquals(40, g.getNodeWidth(alone2), 1e-9);
    }

    @Test
    public void familyRefusals() {
        // No types provider is registered yet, so the layout is expected to throw
        // IllegalStateException.
        Node dad = node("MALE"), mom = node("FEMALE"), f = node("FAMILY");
        g.createEdge(dad, f);
        g.createEdge(mom, f);
        try {
            new FamilyTreeLayouter().doLayout(g);
            fail("no family types");
        } catch (IllegalStateException expected) {
        }
        g.addDataProvider(FamilyTreeLayouter.DP_KEY_FAMILY_TYPE, types);
        // A direct edge between two people must be refused with this exact message.
        Edge link = g.createEdge(dad, mom);
        try {
            new FamilyTreeLayouter().doLayout(g);
            fail("individual linked to individual");
        } catch (LayoutException expected) {
            assertEquals("Direct link between two individuals", expected.getMessage());
        }
        g.removeEdge(link);
        // With the link gone, a third parent on f must be refused as well.
        g.createEdge(node("MALE"), f);
        try {
            new FamilyTreeLayouter().doLayout(g);
            fail("three parents");
        } catch (LayoutException expected) {
        }
    }

    /** A refused graph with user groups gets its group node and grouping data back. */
    @Test
    public void aRefusedGroupedGraphKeepsItsGroup() {
        Node[] people = buildFamily();
        // A group node holding the son and the daughter.
        Node group = g.createNode();
        g.setNodeSizeXY(group, 10, 10);
        NodeMap groups = g.createNodeMap(), ids = g.createNodeMap(), parents = g.createNodeMap();
        groups.setBool(group, true);
        ids.set(group, "kids");
        parents.set(people[3], "kids");
        parents.set(people[4], "kids");
        g.addDataProvider(app.layout.grouping.GroupingKeys.GROUP_KEY, groups);
        g.addDataProvider(app.layout.grouping.GroupingKeys.NODE_ID_KEY, ids);
        g.addDataProvider(app.layout.grouping.GroupingKeys.PARENT_NODE_ID_KEY, parents);
        // An edge from the son to his wife, two people, makes the job refuse the graph.
        g.createEdge(people[3], people[5]);
        try {
            Example.createJob("family").doLayout(g);
            fail("individual linked to individual");
        } catch (LayoutException expected) {
        }
        // 8 people plus the group node: the group node is still in the graph after the refusal.
        assertEquals(9, g.nodeCount());
        // The same grouping map object is registered again under GROUP_KEY.
        assertSame(groups, g.getDataProvider(app.layout.grouping.GroupingKeys.GROUP_KEY));
    }

    static boolean between(double x, double a, double b) {
        // Strict on both sides and independent of whether a or b is the smaller.
        return Math.min(a, b) < x && x < Math.max(a, b);
    }
}
