/*
 * Checks the core graph structure. Each test builds a small graph with createNode and createEdge,
 * changes it by hiding, removing, reinserting, reversing, relinking or copying, and then checks
 * counts, dense indices and adjacency as seen from the nodes. Other tests check that maps keep
 * values with their elements, that providers are found under their keys, and that list cells and
 * cursors survive sorting and removal.
 */
package app.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GraphTest {

    @Test
    public void hideAndUnhideRestoreNodesEdgesAndCounts() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        Edge ab = g.createEdge(a, b);
        Edge bc = g.createEdge(b, c);

        // Both edges at b are hidden before b itself and brought back only after b is unhidden, so
        // neither edge is visible while b is hidden.
        g.hideEdge(ab);
        g.hideEdge(bc);
        g.hideNode(b);
        assertEquals(2, g.nodeCount());
        assertEquals(0, g.edgeCount());
        assertEquals(0, a.outDegree());
        assertNull(ab.getGraph());
        assertNull(b.getGraph());

        g.unhideNode(b);
        g.unhideEdge(ab);
        g.reinsertEdge(bc);
        assertEquals(3, g.nodeCount());
        assertEquals(2, g.edgeCount());
        assertSame(g, ab.getGraph());
        assertSame(ab, a.firstOutEdge());
        assertSame(ab, b.firstInEdge());
        assertSame(bc, b.firstOutEdge());
        assertEquals(2, b.degree());
    }

    @Test
    public void removeNodeRemovesItsEdgesAndKeepsIndicesDense() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        g.createEdge(a, b);
        Edge ac = g.createEdge(a, c);
        g.createEdge(b, c);

        // Removing b, at index 1, also deletes ab and bc. That moves c from index 2 to 1 and ac
        // from 1 to 0, which the index asserts check.
        g.removeNode(b);
        assertEquals(2, g.nodeCount());
        assertEquals(1, g.edgeCount());
        assertEquals(0, a.index());
        assertEquals(1, c.index());
        assertEquals(0, ac.index());
        assertEquals(1, a.outDegree());
        assertEquals(1, c.inDegree());

        // The reinserted node takes the next index, 2, and gets none of its former edges back.
        g.reinsertNode(b);
        assertEquals(2, b.index());
        assertEquals(0, b.degree());
    }

    @Test
    public void changeAndReverseRelinkAdjacency() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        Edge e = g.createEdge(a, b);

        g.reverseEdge(e);
        assertSame(b, e.source());
        assertSame(e, b.firstOutEdge());
        assertNull(a.firstOutEdge());
        assertSame(e, a.firstInEdge());

        // changeEdge gives e the new source c and target a, so b, which was its source after the
        // reversal, is left with no edges.
        g.changeEdge(e, c, a);
        assertEquals(0, b.degree());
        assertTrue(g.hasEdge(c, a));
        assertFalse(g.hasEdge(b, a));
    }

    @Test
    public void copyTakesCursorNodesAndEdgesBetweenThem() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Node c = g.createNode();
        g.createEdge(a, b);
        g.createEdge(b, c);
        NodeList2 part = new NodeList2();
        part.add(a);
        part.add(b);

        // Only edges with both ends in the list are copied, so ab is copied but bc is not, since c
        // is outside the list. The copy has 2 nodes and 1 edge while g keeps its 3 nodes.
        Graph copy = new Graph(g, part.nodes());
        assertEquals(2, copy.nodeCount());
        assertEquals(1, copy.edgeCount());
        assertEquals(3, g.nodeCount());
    }

    @Test
    public void mapsAndProvidersAreFoundUnderTheirKeys() {
        Graph g = new Graph();
        Node a = g.createNode();
        Node b = g.createNode();
        Edge e = g.createEdge(a, b);
        NodeMap nodeMap = g.createNodeMap();
        EdgeSink edgeMap = g.createEdgeMap();
        nodeMap.setInt(a, 7);
        nodeMap.setBool(b, true);
        edgeMap.setDouble(e, 2.5);

        // removing a node moves indices, the values stay with their elements
        g.removeNode(a);
        assertEquals(7, nodeMap.getInt(a));
        assertTrue(nodeMap.getBool(b));
        assertEquals(2.5, edgeMap.getDouble(e), 0);
        // b only ever had a boolean set, so its int reads as 0, and a only had an int, so its
        // boolean reads as false.
        assertEquals(0, nodeMap.getInt(b));
        assertFalse(nodeMap.getBool(a));

        // The key is a separate String instance, so finding the provider under the literal "key"
        // shows keys are matched by equals, not identity. setData then replaces the entry under
        // that key.
        g.addDataProvider(new String("key"), nodeMap);
        assertSame(nodeMap, g.getDataProvider("key"));
        g.setData("key", edgeMap);
        assertSame(edgeMap, g.getProperty("key"));
        g.removeDataProvider("key");
        assertNull(g.getDataProvider("key"));
    }

    @Test
    public void listCellsStayWithTheirElements() {
        NodeList list = new NodeList();
        list.add("b");
        ClusterId d = list.addCell("d");
        list.addFirst("c");
        ClusterId a = list.insertBefore("a", list.firstCell());
        list.insertAfter("e", d);

        // Before sorting, the adds and inserts have built [a, c, b, d, e]. Sorting must move the
        // values without swapping cells, so the cells held in a and d still carry those values.
        list.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals("[a, b, c, d, e]", list.toString());
        assertSame(a, list.firstCell());
        assertSame(d, list.findCell("d"));
        assertSame(list.firstCell(), list.findOther(list.lastCell()));

        assertEquals("d", list.removeCell(d));
        assertEquals("a", list.pop());
        list.reverse();
        assertEquals("[e, c, b]", list.toString());
        assertEquals("e", list.first());
        assertEquals(3, list.size());
    }

    @Test
    public void removeAtCursorKeepsTheCursorWalking() {
        Graph g = new Graph();
        EdgeList edges = new EdgeList();
        Node a = g.createNode();
        for (int i = 0; i < 4; i++) {
            edges.add(g.createEdge(a, g.createNode()));
        }
        int seen = 0;
        // The edges get indices 0 to 3 in creation order, and the loop removes 0 and 2 under the
        // cursor. seen reaching 4 shows that next() still moves on from a removed position,
        // leaving edges 1 and 3.
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            if (ec.edge().index() % 2 == 0) {
                edges.removeAt(ec);
            }
            seen++;
        }
        assertEquals(4, seen);
        assertEquals(2, edges.size());
        assertEquals(1, edges.firstEdge().index());
    }
}
