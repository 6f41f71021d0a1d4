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

    /**
     * The ends on one node side are spread over it 10 apart, centred, in the order of their other
     * ends; a side 20 wide has two places, so three or more ends share them.
     */
    @Test
    public void endsSpreadOverSide() {
        CachingLayoutGraph g = LayeredLayoutTest.graph(6);
        Node[] nodes = g.getNodeArray();
        g.setNodeSizeXY(nodes[0], 20, 30);
        for (int i = 1; i < 6; i++) {
            LayeredLayoutTest.edge(g, 0, i);
        }
        Example.createJob("layered-sketch").doLayout(g);
        java.util.TreeMap<Double, Double> bottom = new java.util.TreeMap<>();
        for (Edge e = nodes[0].firstOutEdge(); e != null; e = e.nextOutEdge()) {
            if (g.getSourceOffset(e).getY() == 15) {
                bottom.put(g.getNodeCenterX(e.target()), g.getSourceOffset(e).getX());
            }
        }
        assertTrue(bottom.size() >= 3);
        assertEquals(-5, bottom.firstEntry().getValue(), 1e-9);
        assertEquals(5, bottom.lastEntry().getValue(), 1e-9);
        double last = -5;
        for (double x : bottom.values()) {
            assertTrue(x == -5 || x == 5);
            assertTrue(x >= last);
            last = x;
        }
    }

    /** The order within a layer starts from the given x: children drawn right to left stay so. */
    @Test
    public void layerOrderStartsFromDrawing() {
        CachingLayoutGraph g = LayeredLayoutTest.graph(3);
        Node[] nodes = g.getNodeArray();
        g.setNodeCenterXY(nodes[1], 100, 0);
        LayeredLayoutTest.edge(g, 0, 1);
        LayeredLayoutTest.edge(g, 0, 2);
        Example.createJob("layered").doLayout(g);
        assertTrue(g.getNodeX(nodes[2]) + 30 <= g.getNodeX(nodes[1]));
    }
}
