/*
 * Tests for CircularLayouter and for the "circular" and "circular-sequence" jobs, built from small
 * graphs of 30x30 or 20x20 nodes: wheels, rings, a pentagram and a 10x10 grid. After each layout,
 * the tests check node centers by their distance from a center point and by the angles between
 * them. The helpers wheel, wheelFromOrigin and drawnWheel build the graphs, and
 * assertEvenlyOnACircle checks for equal radii and even spacing. Angles are compared through the
 * cosine or sine of their differences, so it does not matter where atan2 wraps from π to -π.
 */
package app.layout.circular;

import app.graph.Node;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class CircularLayouterTest {
    /** A ring of 12 nodes with 4 hubs inside, each tied to every third ring node and to the next hub. */
    static CachingLayoutGraph wheel() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] ring = new Node[12];
        for (int i = 0; i < 12; i++) {
            ring[i] = g.createNode();
            g.setNodeSizeXY(ring[i], 30, 30);
        }
        for (int i = 0; i < 12; i++) {
            g.createEdge(ring[i], ring[(i + 1) % 12]);
        }
        Node[] hubs = new Node[4];
        for (int i = 0; i < 4; i++) {
            hubs[i] = g.createNode();
            g.setNodeSizeXY(hubs[i], 30, 30);
            // Hub i gets a single ring edge, to ring node 3i, so together the four hubs touch ring
            // nodes 0, 3, 6 and 9.
            g.createEdge(hubs[i], ring[3 * i]);
        }
        for (int i = 0; i < 4; i++) {
            // The hubs also form a 4-cycle of their own: 0-1, 1-2, 2-3, 3-0.
            g.createEdge(hubs[i], hubs[(i + 1) % 4]);
        }
        return g;
    }

    @Test
    public void outerNodesOnACircleTheOthersInside() {
        CachingLayoutGraph g = wheel();
        new CircularLayouter().doLayout(g);
        // The largest center distance from the origin is taken as the radius of the outer circle.
        double max = 0;
        for (Node v : g.getNodeArray()) {
            max = Math.max(max, g.getNodeCenter(v).distanceTo(0, 0));
        }
        int onCircle = 0;
        for (Node v : g.getNodeArray()) {
            // A node counts as on the circle when its distance is within 1e-6 of that maximum.
            if (Math.abs(g.getNodeCenter(v).distanceTo(0, 0) - max) < 1e-6) {
                onCircle++;
            }
        }
        // The wheel has 16 nodes, so at least half must lie on the outer circle and at least one
        // must stay off it.
        assertTrue(onCircle >= 8 && onCircle < 16);
    }

    @Test
    public void smallGraphsGoOnTheCircleInTheirOrder() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        for (int i = 0; i < 5; i++) {
            g.setNodeSizeXY(g.createNode(), 20, 20);
        }
        Node[] ring = g.getNodeArray();
        for (int i = 0; i < 5; i++) {
            // Edge i to i+2 mod 5 gives a single 5-cycle visiting 0, 2, 4, 1, 3; the assertions
            // still expect creation order around the circle.
            g.createEdge(ring[i], ring[(i + 2) % 5]);
        }
        new CircularLayouter().doLayout(g);
        Node[] nodes = g.getNodeArray();
        double r = g.getNodeCenter(nodes[0]).distanceTo(0, 0);
        // One fifth of a turn, 72 degrees.
        double step = 2 * Math.PI / 5;
        for (int i = 0; i < 5; i++) {
            assertEquals(r, g.getNodeCenter(nodes[i]).distanceTo(0, 0), 1e-6);
            double angle = Math.atan2(g.getNodeCenterY(nodes[i]), g.getNodeCenterX(nodes[i]));
            // sin(x/2) is zero only when x is a multiple of 2π, so node i must sit at 36 + 72·i
            // degrees modulo a full turn; for example, node 0 at 36 and node 2 at 180.
            assertEquals(0, Math.sin((angle - Math.PI / 5 - i * step) / 2), 1e-6);
        }
    }

    @Test
    public void innerNodesOfALargeGridEndInsideTheCircleApartFromIt() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        // 100 nodes, each joined to its upper and left neighbour, giving 180 edges.
        Node[][] n = new Node[10][10];
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                n[i][j] = g.createNode();
                g.setNodeSizeXY(n[i][j], 20, 20);
                if (i > 0) {
                    g.createEdge(n[i - 1][j], n[i][j]);
                }
                if (j > 0) {
                    g.createEdge(n[i][j - 1], n[i][j]);
                }
            }
        }
        new CircularLayouter().doLayout(g);
        // the circle: the radius most nodes share
        java.util.Map<Long, Integer> radii = new java.util.HashMap<>();
        for (Node v : g.getNodeArray()) {
            // Distances are rounded to whole units and counted, so the most frequent rounded
            // radius marks the circle.
            radii.merge(Math.round(g.getNodeCenter(v).distanceTo(0, 0)), 1, Integer::sum);
        }
        long circle = java.util.Collections.max(radii.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        for (Node v : g.getNodeArray()) {
            double r = g.getNodeCenter(v).distanceTo(0, 0);
            // Any node off the circle must be more than 10 inside it and at least 20, one node
            // width, center to center from every circle node.
            if (Math.round(r) != circle) {
                assertTrue("inner node at " + r + ", circle " + circle, r < circle - 10);
                for (Node w : g.getNodeArray()) {
                    if (Math.round(g.getNodeCenter(w).distanceTo(0, 0)) == circle) {
                        assertTrue(g.getNodeCenter(v).distanceTo(g.getNodeCenter(w)) >= 20);
                    }
                }
            }
        }
    }

    @Test
    public void sequenceJobPutsTheRimOfAWheelEvenlyOnOneCircleInItsDrawnOrder() {
        // the rim drawn as a 12-gon, its nodes made in another order than they lie on the rim
        int[] slot = {7, 2, 10, 0, 5, 11, 3, 8, 1, 6, 9, 4};
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node hub = g.createNode();
        g.setNodeSizeXY(hub, 30, 30);
        Node[] rim = new Node[12];
        for (int k = 0; k < 12; k++) {
            Node v = g.createNode();
            g.setNodeSizeXY(v, 30, 30);
            // Node k goes to angle 30·slot[k] degrees on a radius of 150, so the first node made
            // (slot 7) lies at 210 degrees, and rim[i] is the node drawn at 30·i degrees.
            g.setNodeCenterXY(v, 150 * Math.cos(Math.PI * slot[k] / 6), 150 * Math.sin(Math.PI * slot[k] / 6));
            rim[slot[k]] = v;
        }
        for (int i = 0; i < 12; i++) {
            g.createEdge(rim[i], rim[(i + 1) % 12]);
            g.createEdge(hub, rim[i]);
        }
        app.Example.createJob("circular-sequence").doLayout(g);
        double r = g.getNodeCenter(rim[0]).distanceTo(0, 0);
        for (int i = 0; i < 12; i++) {
            assertEquals(r, g.getNodeCenter(rim[i]).distanceTo(0, 0), 1e-6);
            // rim neighbours 30 degrees apart on the circle
            double a = Math.atan2(g.getNodeCenterY(rim[i]), g.getNodeCenterX(rim[i]));
            double b = Math.atan2(g.getNodeCenterY(rim[(i + 1) % 12]), g.getNodeCenterX(rim[(i + 1) % 12]));
            // Because cos(b - a) is compared, either turning direction passes, and the atan2 wrap
            // at ±180 degrees has no effect.
            assertEquals(Math.cos(Math.PI / 6), Math.cos(b - a), 1e-6);
        }
        // The hub must lie more than one node size, 30, inside the rim circle.
        assertTrue(g.getNodeCenter(hub).distanceTo(0, 0) < r - 30);
    }

    @Test
    public void fixedRadiusSettingPutsTheOuterNodesOnOneCircle() {
        CachingLayoutGraph g = wheel();
        CircularLayouter layouter = new CircularLayouter();
        // With automatic adjustment off, the assertion only asks that at least 8 of the 16 nodes
        // share one rounded radius.
        layouter.setAutoAdjust(false);
        layouter.doLayout(g);
        java.util.Map<Long, Integer> radii = new java.util.HashMap<>();
        for (Node v : g.getNodeArray()) {
            radii.merge(Math.round(g.getNodeCenter(v).distanceTo(0, 0)), 1, Integer::sum);
        }
        assertTrue(java.util.Collections.max(radii.values()) >= 8);
    }

    /** A hub joined to every node of a ring of the given size; all nodes at the origin. */
    static CachingLayoutGraph wheelFromOrigin(int size) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node hub = g.createNode();
        g.setNodeSizeXY(hub, 30, 30);
        Node[] rim = new Node[size];
        for (int i = 0; i < size; i++) {
            rim[i] = g.createNode();
            // Every node, hub included, is left at its default position before the layout.
            g.setNodeSizeXY(rim[i], 30, 30);
        }
        for (int i = 0; i < size; i++) {
            g.createEdge(rim[i], rim[(i + 1) % size]);
            g.createEdge(hub, rim[i]);
        }
        return g;
    }

    @Test
    public void hubOfAWheelEndsInTheMiddleOfItsRim() {
        CachingLayoutGraph g = wheelFromOrigin(10);
        app.Example.createJob("circular").doLayout(g);
        Node[] nodes = g.getNodeArray();
        // nodes[0] is the hub, made first, so the radius is read from the first rim node.
        double r = g.getNodeCenter(nodes[1]).distanceTo(0, 0);
        for (int i = 1; i < nodes.length; i++) {
            assertEquals(r, g.getNodeCenter(nodes[i]).distanceTo(0, 0), 1e-6);
        }
        // The hub must end within a quarter of the rim radius from the origin.
        assertTrue(g.getNodeCenter(nodes[0]).distanceTo(0, 0) < r / 4);
    }
    @Test
    public void sequenceJobFromTheOriginPutsRingAndWheelRimsEvenlyOnOneCircleInCycleOrder() {
        // A bare 12-ring with no hub, laid out by the same job as the 10-rim wheel.
        CachingLayoutGraph ring = new CachingLayoutGraph();
        for (int i = 0; i < 12; i++) {
            ring.setNodeSizeXY(ring.createNode(), 30, 30);
        }
        Node[] nodes = ring.getNodeArray();
        for (int i = 0; i < 12; i++) {
            ring.createEdge(nodes[i], nodes[(i + 1) % 12]);
        }
        for (CachingLayoutGraph g : new CachingLayoutGraph[] {ring, wheelFromOrigin(10)}) {
            app.Example.createJob("circular-sequence").doLayout(g);
            Node[] all = g.getNodeArray();
            // the rim: every node of the ring, all but the hub (made first) of the wheel
            Node[] rim = java.util.Arrays.copyOfRange(all, all.length % 2, all.length);
            double r = g.getNodeCenter(rim[0]).distanceTo(0, 0);
            double turn = 0;
            for (int i = 0; i < rim.length; i++) {
                assertEquals(r, g.getNodeCenter(rim[i]).distanceTo(0, 0), 1e-6);
                double a = Math.atan2(g.getNodeCenterY(rim[i]), g.getNodeCenterX(rim[i]));
                double b = Math.atan2(g.getNodeCenterY(rim[(i + 1) % rim.length]), g.getNodeCenterX(rim[(i + 1) % rim.length]));
                // Neighbours must be one n-th of a turn apart: 30 degrees for the 12-ring and 36
                // for the 10-rim.
                assertEquals(Math.cos(2 * Math.PI / rim.length), Math.cos(b - a), 1e-6);
                // Summing sin(b - a) keeps each step's sign, so the total reaches n·sin(2π/n) in
                // size only if every step turns the same way; a reversed step would cancel a term.
                turn += Math.sin(b - a);
            }
            // all steps turn the same way
            assertEquals(rim.length * Math.sin(2 * Math.PI / rim.length), Math.abs(turn), 1e-6);
        }
    }

    /** A hub (made first) joined to every node of a ring drawn as a 12-gon of radius 150 around (x, y). */
    static CachingLayoutGraph drawnWheel(double x, double y) {
        CachingLayoutGraph g = wheelFromOrigin(12);
        Node[] nodes = g.getNodeArray();
        // The hub, nodes[0], goes at the drawing's center.
        g.setNodeCenterXY(nodes[0], x, y);
        // Rim node i goes at 30·i degrees, so node 12 lands at 360, where 0 degrees would be.
        for (int i = 1; i < 13; i++) {
            g.setNodeCenterXY(nodes[i], x + 150 * Math.cos(Math.PI * i / 6), y + 150 * Math.sin(Math.PI * i / 6));
        }
        return g;
    }

    /** The given nodes at one distance from (x, y), evenly apart in their order. */
    static void assertEvenlyOnACircle(CachingLayoutGraph g, Node[] nodes, double x, double y) {
        int n = nodes.length;
        double r = g.getNodeCenter(nodes[0]).distanceTo(x, y);
        for (int i = 0; i < n; i++) {
            Node v = nodes[i];
            Node w = nodes[(i + 1) % n];
            assertEquals(r, g.getNodeCenter(v).distanceTo(x, y), 1e-6);
            // Angles are measured about (x, y), not the origin, so a circle centered elsewhere can
            // pass.
            double a = Math.atan2(g.getNodeCenterY(v) - y, g.getNodeCenterX(v) - x);
            double b = Math.atan2(g.getNodeCenterY(w) - y, g.getNodeCenterX(w) - x);
            assertEquals(Math.cos(2 * Math.PI / n), Math.cos(b - a), 1e-6);
        }
    }

    @Test
    public void fixedCenterKeepsTheLayoutAroundTheDrawingsCenter() {
        // Hub at (300, 300) with its rim drawn around it, well away from the origin.
        CachingLayoutGraph g = drawnWheel(300, 300);
        Node[] nodes = g.getNodeArray();
        CircularLayouter layouter = new CircularLayouter();
        layouter.setCenterFixed(true);
        layouter.doLayout(g);
        // Indices 1 to 12 are the rim; the check passes only if the layout stays centered at (300,
        // 300).
        assertEvenlyOnACircle(g, java.util.Arrays.copyOfRange(nodes, 1, 13), 300, 300);
        assertTrue(g.getNodeCenter(nodes[0]).distanceTo(300, 300) < g.getNodeCenter(nodes[1]).distanceTo(300, 300) / 4);
    }

    @Test
    public void fixedCenterWithSequencePutsARingEvenlyOnACircleAroundItsCenter() {
        CachingLayoutGraph fromOrigin = wheelFromOrigin(12);
        CachingLayoutGraph drawn = drawnWheel(300, 300);
        for (CachingLayoutGraph g : new CachingLayoutGraph[] {fromOrigin, drawn}) {
            // the rim alone
            g.removeNode(g.getNodeArray()[0]);
            // The array is read after the hub is removed, so it holds only the 12 rim nodes in
            // creation order.
            Node[] nodes = g.getNodeArray();
            CircularLayouter layouter = new CircularLayouter();
            layouter.setCenterFixed(true);
            layouter.setUseSequence(true);
            layouter.doLayout(g);
            // The undrawn wheel's rim must center on the origin, and the drawn one's on (300,
            // 300).
            assertEvenlyOnACircle(g, nodes, g == drawn ? 300 : 0, g == drawn ? 300 : 0);
        }
    }

    @Test
    public void sequenceWithoutAutoAdjustKeepsTheInnerNodesApart() {
        // Ring made first and hub last; the hub ties only to ring nodes 0, 3, 6 and 9.
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] ring = new Node[12];
        for (int i = 0; i < 12; i++) {
            ring[i] = g.createNode();
            g.setNodeSizeXY(ring[i], 30, 30);
        }
        Node hub = g.createNode();
        g.setNodeSizeXY(hub, 30, 30);
        for (int i = 0; i < 12; i++) {
            g.createEdge(ring[i], ring[(i + 1) % 12]);
        }
        for (int i = 0; i < 12; i += 3) {
            g.createEdge(hub, ring[i]);
        }
        CircularLayouter layouter = new CircularLayouter();
        layouter.setUseSequence(true);
        layouter.setAutoAdjust(false);
        layouter.doLayout(g);
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                // Every unordered pair of the 13 node boxes is checked once for overlap.
                assertFalse(app.geom.Rect.intersects(g.getNodeBounds(nodes[i]), g.getNodeBounds(nodes[j])));
            }
        }
    }
}
