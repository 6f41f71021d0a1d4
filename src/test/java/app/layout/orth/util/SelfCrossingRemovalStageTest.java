/*
 * Checks that a full job with self-crossing removal keeps path ends on their nodes, and that the
 * stage cuts the loop out of a hand-bent path.
 */
package app.layout.orth.util;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class SelfCrossingRemovalStageTest {
    static Node node(CachingLayoutGraph g, double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 30);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    @Test
    public void selfCrossingJobKeepsRoutedPathsOnTheirNodes() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 200, 150);
        Edge e = g.createEdge(a, b);
        Example.createJob("selfcrossing+router+random").doLayout(g);
        Point[] p = g.getEdgeFullPath(e).getPoints();
        assertTrue(g.getNodeBounds(a).contains(p[0]));
        assertTrue(g.getNodeBounds(b).contains(p[p.length - 1]));
    }

    @Test
    public void loopOfASelfCrossingIsCutOut() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = node(g, 0, 0), b = node(g, 260, 0);
        Edge e = g.createEdge(a, b);
        // The path runs right along y 15, down at x 200, left at y 80, then up at x 120 from 80 to
        // -40, crossing the first segment at (120, 15); everything between that first pass and the
        // crossing is the loop to cut.
        g.setBends(e, new NodeList(Arrays.asList(new Point(40, 15), new Point(200, 15), new Point(200, 80),
                new Point(120, 80), new Point(120, -40), new Point(260, -40), new Point(260, 15))));
        new SelfCrossingRemovalStage(true).doLayout(g);
        assertArrayEquals(new Point[]{new Point(40, 15), new Point(120, 15), new Point(120, -40),
                new Point(260, -40), new Point(260, 15)}, g.getEdgeFullPath(e).getPoints());
    }
}
