/*
 * Tests the "executor+random" job on two triangles joined by one edge, with its core replaced by a
 * fixed two-row placement. Afterwards the edges inside each triangle must run straight from centre
 * to centre, while the edge between the triangles is routed with horizontal and vertical segments
 * only.
 */
package app.layout;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import org.junit.Test;

import static org.junit.Assert.*;

public class NodeLayoutExecutorTest {
    @Test
    public void executorJobRoutesOnlyTheEdgesBetweenPartitions() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] v = new Node[6];
        for (int i = 0; i < v.length; i++) {
            v[i] = g.createNode();
            g.setNodeSizeXY(v[i], 40, 30);
        }
        Edge[] inner = new Edge[6];
        for (int i = 0; i < 3; i++) {
            inner[i] = g.createEdge(v[i], v[(i + 1) % 3]);
            inner[3 + i] = g.createEdge(v[3 + i], v[3 + (i + 1) % 3]);
        }
        Edge between = g.createEdge(v[2], v[3]);
        // Fixed places make the run repeatable: the first triangle at y 0, the second at y 200,
        // columns 100 apart.
        LayoutAlgorithm job = (LayoutAlgorithm) Example.createJob("executor+random");
        // two rows of three instead of the random places, so the run is the same each time
        job.setLayouter(new LayoutAlgorithm2() {
            public boolean canLayout(AbstractGraphLayouter graph) {
                return true;
            }

            public void doLayout(AbstractGraphLayouter graph) {
                for (int i = 0; i < v.length; i++) {
                    graph.setNodeLocationXY(v[i], i % 3 * 100, i / 3 * 200);
                }
            }
        });
        job.doLayout(g);
        // Inner edges keep the source centre as their source point and get no bends.
        for (Edge e : inner) {
            assertEquals(g.getNodeCenter(e.source()), g.getSourcePoint(e));
            assertEquals(0, g.getEdgePath(e).bendCount());
        }
        Point[] p = g.getEdgeFullPath(between).getPoints();
        // The edge between partitions starts away from the centre of v[2], and every segment of
        // its path is axis-parallel.
        assertNotEquals(g.getNodeCenter(v[2]), p[0]);
        for (int i = 0; i + 1 < p.length; i++) {
            assertTrue(p[i].x == p[i + 1].x || p[i].y == p[i + 1].y);
        }
        // the selection key holds no map after the run
        assertNull(g.getDataProvider(new NodeLayoutExecutor().getLayoutData()));
    }
}
