package app.layout;

import app.graph.Edge;
import app.graph.Node;
import org.junit.Test;

import java.awt.Rectangle;

import static org.junit.Assert.*;

public class BandLayoutTest {

    /** A path of n 20x20 nodes in a row, 100 apart, the odd ones 30 lower. */
    static CachingLayoutGraph row(int n) {
        CachingLayoutGraph g = StagesTest.chain(new double[n]);
        Node[] v = g.getNodeArray();
        for (int i = 0; i < n; i++) {
            g.setNodeSizeXY(v[i], 20, 20);
            g.setNodeLocationXY(v[i], i * 100, (i % 2) * 30);
        }
        return g;
    }

    static double ratio(AbstractGraphLayouter g) {
        Rectangle r = g.computeBoundingBox();
        return r.getWidth() / r.getHeight();
    }

    @Test
    public void wideDrawingIsCutIntoStackedBands() {
        CachingLayoutGraph g = row(8);
        Node[] v = g.getNodeArray();
        BandLayout band = new BandLayout();
        band.setStacked(false);
        band.setLayouter(new StagesTest.Core());
        band.doLayout(g);
        // Four bands of two nodes, 70 apart, the later ones moved left under the first.
        for (int i = 0; i < 8; i++) {
            assertEquals((i < 2 ? 100 : 110) + (i % 2) * 100, g.getNodeX(v[i]), 1e-9);
            assertEquals((i / 2) * 70 + (i % 2) * 30, g.getNodeY(v[i]), 1e-9);
        }
        assertTrue(ratio(g) < 1.5);
        // An edge between two bands runs right of the band, below it and back in from the left.
        Edge e = v[1].firstOutEdge();
        assertEquals(6, g.getEdgePath(e).bendCount());
        assertTrue(g.getEdgePath(e).getBend(1).x > g.getNodeX(v[1]) + 20);
        assertTrue(g.getEdgePath(e).getBend(3).x < g.getNodeX(v[2]));
        assertEquals(0, g.getEdgePath(v[0].firstOutEdge()).bendCount());
    }

    @Test
    public void stackedBandsAreTurnedEveryOtherBand() {
        CachingLayoutGraph g = row(4);
        Node[] v = g.getNodeArray();
        g.setSourceOffset(v[2].firstOutEdge(), new app.geom.Point(10, 0));
        new BandLayout().doLayout(g);
        // Node 2 starts the second band, which is turned: the port offsets on it flip.
        assertTrue(g.getNodeY(v[2]) > g.getNodeY(v[1]) + 20);
        assertTrue(g.getNodeY(v[3]) > g.getNodeY(v[2]) + 20);
        assertEquals(-10, g.getSourceOffset(v[2].firstOutEdge()).x, 0);
        assertTrue(ratio(g) < 2);
    }

    @Test
    public void bandsAfterEmptyBandsGoBelowTheLastFullOne() {
        // Three unconnected nodes 300 apart: the cuts between them leave empty bands.
        CachingLayoutGraph g = new CachingLayoutGraph();
        for (int i = 0; i < 3; i++) {
            g.setNodeSizeXY(g.createNode(), 40, 20);
            g.setNodeLocationXY(g.getNodeArray()[i], i * 300, 0);
        }
        new BandLayout().doLayout(g);
        Node[] v = g.getNodeArray();
        assertEquals(30, g.getNodeY(v[1]), 1e-9);
        assertEquals(60, g.getNodeY(v[2]), 1e-9);
    }

    @Test
    public void drawingWithoutRoomForBandsStaysAsItIs() {
        // Not wider than the aspect ratio asks.
        CachingLayoutGraph g = row(4);
        BandLayout band = new BandLayout();
        band.setAspectRatio(20);
        band.doLayout(g);
        assertEquals(300, g.getNodeX(g.getNodeArray()[3]), 0);
        // Wide, but every x is covered by a node: there is nowhere to cut.
        g = row(4);
        for (Node v : g.getNodeArray()) {
            g.setNodeSizeXY(v, 120, 20);
        }
        new BandLayout().doLayout(g);
        assertEquals(300, g.getNodeX(g.getNodeArray()[3]), 0);
        new BandLayout().doLayout(new CachingLayoutGraph());
    }

    @Test
    public void fillWidthKeepsBandsWithinTheMaximumWidth() {
        CachingLayoutGraph g = row(12);
        BandLayout band = new BandLayout();
        band.setFillWidth(true);
        band.setMaxWidth(450);
        band.setStacked(false);
        band.doLayout(g);
        for (Node v : g.getNodeArray()) {
            assertTrue(g.getNodeX(v) + 20 <= 450);
        }
        assertTrue(g.getNodeY(g.getNodeArray()[11]) > 100);
    }

    @Test
    public void negativeSpacingsAreRefused() {
        BandLayout band = new BandLayout();
        for (Runnable r : new Runnable[] {() -> band.setGap(-1), () -> band.setEdgeSpacing(-1),
                () -> band.setAspectRatio(0)}) {
            try {
                r.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
