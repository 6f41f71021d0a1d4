package app.layout.routing;

import a.a.n.aJ;
import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

public class LayeredLayoutTest {

    static CachingLayoutGraph graph(int n) {
        CachingLayoutGraph g = new CachingLayoutGraph();
        for (int i = 0; i < n; i++) {
            g.setNodeSizeXY(g.createNode(), 30, 30);
        }
        return g;
    }

    static Edge edge(CachingLayoutGraph g, int s, int t) {
        Node[] nodes = g.getNodeArray();
        return g.createEdge(nodes[s], nodes[t]);
    }

    /** A cycle 1-2-3 and an edge 0-3 spanning several layers, through the job's public entry. */
    @Test
    public void layeredJob() {
        CachingLayoutGraph g = graph(5);
        edge(g, 0, 1);
        edge(g, 1, 2);
        edge(g, 2, 3);
        Edge back = edge(g, 3, 1);
        Edge longEdge = edge(g, 0, 3);
        edge(g, 0, 4);
        Example.createJob("layered").doLayout(g);

        int up = 0;
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Point s = g.getSourcePoint(e);
            Point t = g.getTargetPoint(e);
            if (g.getNodeCenterY(e.source()) > g.getNodeCenterY(e.target())) {
                up++;
                assertSame(back, e);
                // leaves the top of its source, enters the bottom of its target
                assertEquals(g.getNodeY(e.source()), s.getY(), 1e-9);
                assertEquals(g.getNodeY(e.target()) + 30, t.getY(), 1e-9);
            } else {
                assertEquals(g.getNodeY(e.source()) + 30, s.getY(), 1e-9);
                assertEquals(g.getNodeY(e.target()), t.getY(), 1e-9);
            }
        }
        assertEquals(1, up);
        assertTrue(g.getEdgePath(longEdge).bendCount() > 0);
        assertTrue(g.getEdgePath(back).bendCount() > 0);
        Node[] nodes = g.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                if (g.getNodeY(nodes[i]) == g.getNodeY(nodes[j])) {
                    assertTrue(Math.abs(g.getNodeCenterX(nodes[i]) - g.getNodeCenterX(nodes[j])) >= 30);
                } else {
                    assertTrue(Math.abs(g.getNodeY(nodes[i]) - g.getNodeY(nodes[j])) >= 30);
                }
            }
        }
    }

    /** Two-node cycles and a cycle through every node: one edge each is reversed, none is lost. */
    @Test
    public void cyclesAreBrokenOnce() {
        CachingLayoutGraph g = graph(3);
        edge(g, 0, 1);
        edge(g, 1, 0);
        edge(g, 1, 2);
        edge(g, 2, 0);
        assertEquals(2, LayoutContext.findCycleEdges(g).size());
        new LayoutContext().doLayout(g);
        assertEquals(4, g.edgeCount());
        Set<Double> ys = new HashSet<>();
        for (Node v : g.getNodeArray()) {
            ys.add(g.getNodeY(v));
        }
        assertEquals(3, ys.size());
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
            // every path still runs from its own source to its own target
            Edge e = ec.edge();
            assertTrue(Math.abs(g.getSourcePoint(e).getX() - g.getNodeCenterX(e.source())) <= 15);
            assertTrue(Math.abs(g.getTargetPoint(e).getX() - g.getNodeCenterX(e.target())) <= 15);
        }
    }

    /** Children of one parent fill a layer only up to the layerer's limit; the rest go lower. */
    @Test
    public void layererKeepsWidthLimit() {
        assertEquals(2, layerCount(100));
        assertTrue(layerCount(3) > 2);
    }

    static int layerCount(int limit) {
        CachingLayoutGraph g = graph(9);
        for (int i = 1; i < 9; i++) {
            edge(g, 0, i);
        }
        aJ layerer = new aJ();
        layerer.a(limit);
        LayoutContext layout = new LayoutContext();
        layout.setLayerer(new ColumnAssigner(layerer));
        layout.doLayout(g);
        Set<Double> ys = new HashSet<>();
        for (Node v : g.getNodeArray()) {
            ys.add(g.getNodeY(v));
        }
        return ys.size();
    }
}
