package app.layout.bend;

import app.Example;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.CachingLayoutGraph;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class BusRoutingTest {

    @Test
    public void busJobRunsTheEdgesOnOneLineBetweenTheRows() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node a = BendStagesTest.node(g, 0, 0);
        Node b = BendStagesTest.node(g, 300, 0);
        Node c = BendStagesTest.node(g, 0, 100);
        Node d = BendStagesTest.node(g, 300, 100);
        Edge e1 = g.createEdge(a, d);
        Edge e2 = g.createEdge(b, c);
        Example.createJob("bus").doLayout(g);
        // the free row between y 30 and 100 is nearer to all nodes than the column between them
        assertEquals(Arrays.asList(new Point(15, 30), new Point(15, 65), new Point(315, 65), new Point(315, 100)),
                g.getEdgeFullList(e1));
        assertEquals(Arrays.asList(new Point(315, 30), new Point(315, 65), new Point(15, 65), new Point(15, 100)),
                g.getEdgeFullList(e2));
        assertEquals(4, g.nodeCount());
        assertEquals(2, g.edgeCount());
    }

    @Test
    public void busLegsGoRoundTheBoxesInTheirWay() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        Node[] grid = new Node[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = BendStagesTest.node(g, 200 * (i % 3), 150 * (i / 3));
        }
        // a column edge and a row edge: the bus runs between the first two rows, so the legs of the
        // bottom row would cut the middle row
        Edge[] edges = {g.createEdge(grid[0], grid[6]), g.createEdge(grid[1], grid[7]), g.createEdge(grid[6], grid[8])};
        Example.createJob("bus").doLayout(g);
        for (Edge e : edges) {
            assertTrue(BendStagesTest.orthogonal(g, e));
            List path = g.getEdgeFullList(e);
            for (int k = 0; k + 1 < path.size(); k++) {
                Point p = (Point) path.get(k);
                Point q = (Point) path.get(k + 1);
                for (Node v : grid) {
                    if (v != e.source() && v != e.target()) {
                        assertFalse(e + " cuts " + v, Math.min(p.x, q.x) < g.getNodeX(v) + 30 && Math.max(p.x, q.x) > g.getNodeX(v)
                                && Math.min(p.y, q.y) < g.getNodeY(v) + 30 && Math.max(p.y, q.y) > g.getNodeY(v));
                    }
                }
            }
        }
        assertEquals(9, g.nodeCount());
        assertEquals(3, g.edgeCount());
    }

    @Test
    public void busesOverCapacityLoseTheirEdgesAndTheCheapestComesFirst() {
        CachingLayoutGraph g = new CachingLayoutGraph();
        for (int i = 0; i < 3; i++) {
            BendStagesTest.node(g, 0, 100 * i);
        }
        BusRouting routing = new BusRouting(new RouterSettings(10, 10, 0, new Point(0, 0)));
        routing.setCapacity(1);
        List buses = routing.routeEdges(g, g.nodes());
        // both rows between the nodes are taken as candidates, the second is over capacity; of the
        // columns only the left margin one; beside the column, it is 10 from each node
        assertEquals(2, buses.size());
        assertEquals(2, g.edgeCount());
        Candidate first = (Candidate) buses.get(0);
        Candidate second = (Candidate) buses.get(1);
        assertTrue(first.isVertical());
        assertEquals(-10, first.getPosition(), 0);
        assertFalse(second.isVertical());
        assertEquals(65, second.getPosition(), 0);
    }
}
