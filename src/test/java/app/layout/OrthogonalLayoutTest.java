/*
 * Checks how OrthogonalLayout places edge ends around a core that only resets them: the fixture
 * builds three 40x20 nodes with edges a to b and c to a, and each test adds port data before run
 * wraps the Reset core in the stage.
 */
package app.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.util.ConstantProviders;
import org.junit.Test;

import static org.junit.Assert.*;

public class OrthogonalLayoutTest {

    /** A core that puts the ends back to the node centers, as a layout that places nodes anew. */
    static class Reset implements LayoutAlgorithm2 {
        public boolean canLayout(AbstractGraphLayouter graph) {
            return true;
        }

        /**
         * BoundsCalculator.prepare is all this core does; withoutPortDataOnlyTheCoreRuns expects
         * it to clear a source offset set before the run.
         */
        public void doLayout(AbstractGraphLayouter graph) {
            BoundsCalculator.prepare(graph);
        }
    }

    CachingLayoutGraph g = new CachingLayoutGraph();
    Node a = node(0, 0), b = node(200, 0), c = node(0, 200);
    Edge ab = g.createEdge(a, b), ca = g.createEdge(c, a);

    Node node(double x, double y) {
        Node v = g.createNode();
        g.setNodeSizeXY(v, 40, 20);
        g.setNodeLocationXY(v, x, y);
        return v;
    }

    app.graph.EdgeSink map(Edge e, Object value) {
        app.graph.EdgeSink m = g.createEdgeMap();
        m.put(e, value);
        return m;
    }

    void run() {
        OrthogonalLayout stage = new OrthogonalLayout();
        stage.setLayouter(new Reset());
        stage.doLayout(g);
    }

    @Test
    public void endsGoToTheSidesOfThePortSpec() {
        g.addDataProvider(PortSpec.key, ConstantProviders.create(new PortSpec(2 | 4)));
        run();
        // a's edge to b leaves on the east side, the one from c (below a) enters on the south side
        assertEquals(new Point(20, 0), g.getSourceOffset(ab));
        // Offsets are taken from the node centre, so (20, 0) is half the 40 wide node to the right
        // and (0, 10) is half the 20 high node downwards.
        assertEquals(new Point(0, 10), g.getTargetOffset(ca));
    }

    @Test
    public void fixedEndsKeepTheirPointAndEdgeCandidatesWin() {
        g.getEdgePath(ab).setSourceOffset(new Point(5, 10));
        g.addDataProvider(EdgeDataKeys.fixedSourceKey, map(ab, CostValue.of((byte) 2, true)));
        g.addDataProvider(Candidate.targetKey, map(ab, java.util.Arrays.asList(Candidate.create(4), Candidate.of(-20, 3, 8))));
        run();
        // The fixed source keeps its preset point, the target takes the candidate that carries a
        // point, and ca, which was given no data, keeps no offset.
        assertEquals(new Point(5, 10), g.getSourceOffset(ab));
        assertEquals(new Point(-20, 3), g.getTargetOffset(ab));
        assertNull(g.getSourceOffset(ca));
    }

    @Test
    public void withoutPortDataOnlyTheCoreRuns() {
        g.getEdgePath(ab).setSourceOffset(new Point(5, 10));
        run();
        assertNull(g.getSourceOffset(ab));
    }
}
