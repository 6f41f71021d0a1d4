/*
 * Checks the spanning job and EdgeRelaxer on small graphs: a five-node ring with two chords, a
 * two-edge tree, a graph with a self-loop and a two-cycle, and hand-made trees for the relaxer. An
 * edge counts as routed when its first path point is no longer its source node's centre.
 */
package app.layout.labels;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import app.layout.LayoutAlgorithm;
import app.layout.orth.util.EdgeRouterTest;
import org.junit.Test;

import static org.junit.Assert.*;

public class SpanningLayoutTest {
    /**
     * Fills v and e in place, so e needs at least v.length slots; edge i runs from v[i] to v[(i +
     * 1) % n], so with five nodes the last edge closes the ring from v[4] to v[0].
     */
    static CachingLayoutGraph ring(Node[] v, Edge[] e) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setNodeSizeXY(v[i], 40, 30);
        }
        for (int i = 0; i < v.length; i++) {
            e[i] = g.createEdge(v[i], v[(i + 1) % v.length]);
        }
        return g;
    }

    @Test
    public void spanningJobRoutesTheEdgesLeftOutOfTheTree() {
        Node[] v = new Node[5];
        Edge[] e = new Edge[7];
        CachingLayoutGraph g = ring(v, e);
        e[5] = g.createEdge(v[0], v[2]);
        e[6] = g.createEdge(v[1], v[3]);
        LayoutAlgorithm job = (LayoutAlgorithm) Example.createJob("spanning+random");
        // The Grid core replaces the random placement, so node positions repeat from run to run.
        job.setLayouter(new EdgeRouterTest.Grid());
        job.doLayout(g);
        assertEquals(5, g.nodeCount());
        assertEquals(7, g.edgeCount());
        int routed = 0;
        for (int i = 0; i < e.length; i++) {
            assertTrue(i < 5 ? e[i].source() == v[i] : true);
            Point[] p = g.getEdgeFullPath(e[i]).getPoints();
            if (!p[0].equals(g.getNodeCenter(e[i].source()))) {
                routed++;
                assertTrue(g.getNodeBounds(e[i].source()).contains(p[0]));
                assertTrue(g.getNodeBounds(e[i].target()).contains(p[p.length - 1]));
            }
        }
        // At least one edge is routed and at least one keeps its centre start, while node count,
        // edge count and edge sources stay as created.
        assertTrue(routed > 0 && routed < e.length);
        assertSame(v[0], e[5].source());
    }

    @Test
    public void aForestGoesToTheCoreWhole() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        for (Node n : new Node[]{a, b, c}) {
            g.setNodeSizeXY(n, 40, 30);
        }
        Edge ab = g.createEdge(a, b), ac = g.createEdge(a, c);
        Example.createJob("spanning+random").doLayout(g);
        // In a tree every edge keeps its centre start and gets no bends.
        assertEquals(g.getNodeCenter(a), g.getSourcePoint(ab));
        assertEquals(g.getNodeCenter(a), g.getSourcePoint(ac));
        assertEquals(0, g.getEdgePath(ab).bendCount());
    }

    @Test
    public void aGraphWithoutRootsKeepsItsElements() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = g.createNode(), b = g.createNode();
        g.setNodeSizeXY(a, 40, 30);
        g.setNodeSizeXY(b, 40, 30);
        g.createEdge(a, a);
        g.createEdge(a, b);
        g.createEdge(b, a);
        Example.createJob("spanning+random").doLayout(g);
        assertEquals(2, g.nodeCount());
        assertEquals(3, g.edgeCount());
    }

    @Test
    public void relaxationAcceptsForestsOnly() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode();
        g.createEdge(a, b);
        g.createEdge(a, c);
        // a to b and a to c form a tree; adding c to b gives b two incoming edges, and swapping it
        // for c to a makes a cycle, and both of these are refused.
        assertTrue(EdgeRelaxer.relax(g, null, null));
        Edge cb = g.createEdge(c, b);
        assertFalse(EdgeRelaxer.relax(g, null, new SearchContext(g, null)));
        g.removeEdge(cb);
        g.createEdge(c, a);
        assertFalse(EdgeRelaxer.relax(g, null, null));
    }
}
