/*
 * Checks that EdgeLabelLayouter hands its core a graph in which the bends of an edge have become
 * nodes and its segments edges, and afterwards folds the result back into the caller's original
 * edge. The Shift core records the node count and the source-key value of each edge it sees, and
 * moves every node by (10, 0). The tests compare what the core saw with what the caller's graph
 * holds after the run. A scope key answering false keeps edges whole.
 */
package app.layout;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Node;
import app.util.ConstantProviders;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class EdgeLabelLayouterTest {

    /** A core that moves every node by (10, 0) and records what it saw. */
    static class Shift implements LayoutAlgorithm2 {
        /**
         * Node count of the graph the core was handed, overwritten on each run.
         */
        int nodes;
        /**
         * One entry per edge of the core's graph, in edge-array order; an entry is null when the
         * map gives null or when no map is registered at all.
         */
        List<Object> sourceValues = new ArrayList<>();

        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        public void doLayout(AbstractGraphLayouter graph) {
            nodes = graph.nodeCount();
            BoolMap sources = graph.getDataProvider(EdgeDataKeys.SOURCE_KEY);
            for (Edge e : graph.getEdgeArray()) {
                sourceValues.add(sources == null ? null : sources.get(e));
            }
            for (Node v : graph.getNodeArray()) {
                graph.moveNode(v, 10, 0);
            }
        }
    }

    /**
     * Makes a 20x20 node at the origin and one at (200, 0), joined by an edge that bends at (50,
     * 100) and (150, 100), giving three segments.
     */
    static Edge bentEdge(CachingLayoutGraph g) {
        Node a = g.createNode(), b = g.createNode();
        g.setNodeSizeXY(a, 20, 20);
        g.setNodeSizeXY(b, 20, 20);
        g.setNodeLocationXY(b, 200, 0);
        Edge e = g.createEdge(a, b);
        g.getEdgePath(e).addBend(50, 100);
        g.getEdgePath(e).addBend(150, 100);
        return e;
    }

    @Test
    public void bendsBecomeNodesAndComeBack() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Edge e = bentEdge(g);
        // Every edge of the caller's graph maps to this one value, yet the core must see it on the
        // first segment only.
        BoolMap sources = ConstantProviders.create(CostValue.of((byte) 1));
        g.addDataProvider(EdgeDataKeys.SOURCE_KEY, sources);
        Shift core = new Shift();
        EdgeLabelLayouter stage = new EdgeLabelLayouter();
        stage.setLayouter(core);
        stage.doLayout(g);

        // Two end nodes plus one node per bend: 2 + 2 = 4.
        assertEquals(4, core.nodes);
        // only the first of the three segments stands for the source end
        assertEquals(java.util.Arrays.asList(CostValue.of((byte) 1), null, null), core.sourceValues);
        assertEquals(2, g.nodeCount());
        assertEquals(1, g.edgeCount());
        // The core's (10, 0) shift of the bend nodes comes back as moved bends: 50 + 10 = 60 and
        // 150 + 10 = 160.
        assertEquals(60, g.getEdgePath(e).getBend(0).x, 1e-9);
        assertEquals(160, g.getEdgePath(e).getBend(1).x, 1e-9);
        // After the run, the caller's own provider is registered under the key again, not one the
        // stage made for the segments.
        assertSame(sources, g.getDataProvider(EdgeDataKeys.SOURCE_KEY));
    }

    @Test
    public void edgesOutOfScopeStay() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        bentEdge(g);
        g.addDataProvider(EdgeLabelLayouter.scopeKey, ConstantProviders.create(Boolean.FALSE));
        Shift core = new Shift();
        new EdgeLabelLayouter(core).doLayout(g);
        // With every edge out of scope, no bend turns into a node, so the core sees only the two
        // end nodes.
        assertEquals(2, core.nodes);
    }

    @Test
    public void badArgumentsAreRefused() {
        // A negative constructor argument and a null placement mode must each throw
        // IllegalArgumentException.
        try {
            new EdgeLabelLayouter(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new EdgeLabelLayouter().setPlacementMode(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
