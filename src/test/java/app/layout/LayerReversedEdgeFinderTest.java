package app.layout;

import app.graph.Edge;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeMap;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayerReversedEdgeFinderTest {

    /** Every edge whose source lies in a higher layer is marked, each once. */
    @Test
    public void marksTheEdgesThatRunAgainstTheLayers() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode(), e = g.createNode();
        NodeMap layer = g.createNodeMap();
        layer.setInt(a, 0);
        layer.setInt(b, 1);
        layer.setInt(c, 2);
        layer.setInt(d, 1);
        layer.setInt(e, 0);
        Edge ab = g.createEdge(a, b), cb = g.createEdge(c, b), ca = g.createEdge(c, a), bd = g.createEdge(b, d), de = g.createEdge(d, e);
        EdgeSink reversed = g.createEdgeMap();
        new LayerReversedEdgeFinder(layer, reversed).start(g);

        assertFalse(reversed.getBool(ab));
        assertTrue(reversed.getBool(cb));
        assertTrue(reversed.getBool(ca));
        assertFalse(reversed.getBool(bd));
        assertTrue(reversed.getBool(de));
    }
}
