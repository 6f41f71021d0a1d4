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
