package app.layout.routing;

import app.Example;
import app.graph.Edge;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayerSweepTest {

    /** Four nodes the sketch layerer puts into one layer, edges between them. */
    static CachingLayoutGraph oneLayer() {
        CachingLayoutGraph g = LayeredLayoutTest.graph(4);
        for (Node v : g.getNodeArray()) {
            g.setNodeCenterXY(v, 0, v.index() * 100);
        }
        return g;
    }

    /**
     * An edge within a layer to the next node runs straight from side to side; one across other
     * nodes leaves and enters at the bottom and runs below the layer.
     */
    @Test
    public void sameLayerEdgesGetSides() {
        CachingLayoutGraph g = oneLayer();
        Edge next = LayeredLayoutTest.edge(g, 0, 1);
        Edge across = LayeredLayoutTest.edge(g, 0, 2);
        Node[] nodes = g.getNodeArray();
        Example.createJob("layered-sketch").doLayout(g);
        assertEquals(g.getNodeY(nodes[0]), g.getNodeY(nodes[2]), 1e-9);
        assertEquals(15, g.getSourceOffset(next).getX(), 1e-9);
        assertEquals(-15, g.getTargetOffset(next).getX(), 1e-9);
        assertEquals(0, g.getEdgePath(next).bendCount());
        assertEquals(15, g.getSourceOffset(across).getY(), 1e-9);
        assertEquals(15, g.getTargetOffset(across).getY(), 1e-9);
        assertEquals(2, g.getEdgePath(across).bendCount());
        double below = g.getNodeY(nodes[0]) + 30;
        for (Object p : g.getEdgeFullList(across)) {
            assertTrue(((app.geom.Point) p).getY() >= below);
        }
        assertSame(nodes[0], across.source());
        assertSame(nodes[2], across.target());
        assertEquals(4, g.nodeCount());
    }
}
