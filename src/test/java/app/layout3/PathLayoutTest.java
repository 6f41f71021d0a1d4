/*
 * Runs the path layout job on five nodes and checks the rows by y: nodes 0 and 1 share the first
 * row, 2 and 3 the second and 4 the third. Each row lies 40 below the one before (height 20 plus
 * gap 20), and row neighbours keep a horizontal gap of at least 10.
 */
package app.layout3;

import app.Example;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class PathLayoutTest {

    /** a, b in the first row, c, d in the second, e in the third; gaps kept in every row. */
    @Test
    public void pathJobPlacesRowsWithGaps() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] n = new Node[5];
        for (int i = 0; i < 5; i++) {
            n[i] = g.createNode();
            // Widths 30, 40, 50, 60 and 70 differ, so the gap check depends on the real widths.
            g.setNodeSizeXY(n[i], 30 + 10 * i, 20);
        }
        g.createEdge(n[0], n[2]);
        g.createEdge(n[1], n[2]);
        g.createEdge(n[1], n[3]);
        g.createEdge(n[2], n[4]);
        // Edge 4 to 0 closes a cycle back to the first row; the rows asserted below must still
        // hold.
        g.createEdge(n[4], n[0]);
        Example.createJob("path").doLayout(g);

        assertEquals(g.getNodeY(n[0]), g.getNodeY(n[1]), 1e-9);
        assertEquals(g.getNodeY(n[2]), g.getNodeY(n[3]), 1e-9);
        assertEquals(g.getNodeY(n[0]) + 20 + 20, g.getNodeY(n[2]), 1e-9);
        assertEquals(g.getNodeY(n[2]) + 20 + 20, g.getNodeY(n[4]), 1e-9);
        assertTrue(gap(g, n[0], n[1]) >= 10 - 1e-9);
        assertTrue(gap(g, n[2], n[3]) >= 10 - 1e-9);
    }

    /**
     * Horizontal gap between two boxes: takes the one that starts further left and subtracts its
     * right edge from the other's left edge; the result is negative when they overlap.
     */
    static double gap(CachingLayoutGraph g, Node u, Node v) {
        Node left = g.getNodeX(u) < g.getNodeX(v) ? u : v;
        Node right = left == u ? v : u;
        return g.getNodeX(right) - g.getNodeX(left) - g.getNodeWidth(left);
    }
}
