/*
 * Sets the port points of edge ends on layout nodes. orderPorts numbers the nodes within each
 * layer, sorts every node's in-edges with the backward ModeComparator and its out-edges with the
 * forward one, then spreads the ports evenly. sortPorts spreads ports the same way but orders each
 * node's edges with comparators the caller supplies, using a scratch array. Both passes skip the
 * in-edges and out-edges of any node for which the provider returns non-null.
 */
package app.layout3;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;

import java.util.Comparator;

public class PortAssigner {

    public static void orderPorts(AbstractGraphLayouter graphLayouter, NodeList2[] layers, DataProvider provider) {
        // Indexed by node index; a node that is in no layer keeps position 0.
        int[] positions = new int[graphLayouter.nodeCount()];
        for (int i = 0; i < layers.length; i++) {
            // The counter restarts at 0 for each layer, so a position is an index within its
            // layer, not across layers.
            int i2 = 0;
            NodeCursor cursor = layers[i].getCursor();
            while (cursor.hasNext()) {
                positions[cursor.current().getIndex()] = i2;
                cursor.next();
                i2++;
            }
        }
        // Both comparators share the same positions array.
        ModeComparator p = new ModeComparator(positions, ModeComparator.MODE_FORWARD_OFFSET);
        ModeComparator p2 = new ModeComparator(positions, ModeComparator.MODE_BACKWARD_OFFSET);
        NodeCursor nodeCursor = graphLayouter.getNodeCursor();
        while (nodeCursor.hasNext()) {
            // The edge lists are sorted in place, and placeLabels then assigns ports in this
            // stored order.
            nodeCursor.current().sortInEdges(p2);
            nodeCursor.current().sortOutEdges(p);
            nodeCursor.next();
        }
        placeLabels(graphLayouter, provider);
    }

    // spreads the ports of unconstrained nodes evenly across the node width: in-edges enter at the
    // top, out-edges leave at the bottom
    private static void placeLabels(AbstractGraphLayouter graphLayouter, DataProvider provider) {
        NodeCursor nodeCursor = graphLayouter.getNodeCursor();
        while (nodeCursor.hasNext()) {
            Node node = nodeCursor.current();
            double width = graphLayouter.getWidth(node);
            if (node.getInDegree() > 0 && provider.get(node) == null) {
                // For width 60, x 100 and three in-edges the spacing is 20, so the ports land at
                // 110, 130 and 150.
                double indegree = width / node.getInDegree();
                double d = graphLayouter.getX(node) + (indegree / 2.0d);
                EdgeCursor cursor = node.inEdges();
                while (cursor.hasNext()) {
                    graphLayouter.setTargetPoint(cursor.current(), new Point(d, graphLayouter.getY(node)));
                    d += indegree;
                    cursor.next();
                }
            }
            if (node.getOutDegree() > 0 && provider.get(node) == null) {
                double outdegree = width / node.getOutDegree();
                double d2 = graphLayouter.getX(node) + (outdegree / 2.0d);
                EdgeCursor cursor2 = node.outEdges();
                while (cursor2.hasNext()) {
                    // Out-edge ports sit at y plus height, which is the bottom side of the node.
                    graphLayouter.setSourcePoint(cursor2.current(), new Point(d2, graphLayouter.getY(node) + graphLayouter.getHeight(node)));
                    d2 += outdegree;
                    cursor2.next();
                }
            }
            nodeCursor.next();
        }
    }

    public static void sortPorts(AbstractGraphLayouter graphLayouter, DataProvider provider, Comparator comparator, Comparator comparator2) {
        // The scratch array is sized by the total edge count, so it fits any single node's degree.
        // It is reused and overwritten for the in-edges and out-edges of every node.
        Edge[] edges = new Edge[graphLayouter.edgeCount()];
        NodeCursor nodeCursor = graphLayouter.getNodeCursor();
        while (nodeCursor.hasNext()) {
            Node node = nodeCursor.current();
            double width = graphLayouter.getWidth(node);
            if (node.getInDegree() > 0 && provider.get(node) == null) {
                double indegree = width / node.getInDegree();
                double d = graphLayouter.getX(node) + (indegree / 2.0d);
                int i = 0;
                EdgeCursor cursor = node.inEdges();
                while (cursor.hasNext()) {
                    edges[i] = cursor.current();
                    cursor.next();
                    i++;
                }
                // In-edges are sorted with comparator2 and out-edges with comparator. Only the
                // port coordinates follow that order; the node's own edge lists are left
                // unchanged.
                IntCompare.sort(edges, 0, i, comparator2);
                for (int i2 = 0; i2 < i; i2++) {
                    graphLayouter.setTargetPoint(edges[i2], new Point(d, graphLayouter.getY(node)));
                    d += indegree;
                }
            }
            if (node.getOutDegree() > 0 && provider.get(node) == null) {
                double outdegree = width / node.getOutDegree();
                double d2 = graphLayouter.getX(node) + (outdegree / 2.0d);
                int i3 = 0;
                EdgeCursor cursor2 = node.outEdges();
                while (cursor2.hasNext()) {
                    edges[i3] = cursor2.current();
                    cursor2.next();
                    i3++;
                }
                IntCompare.sort(edges, 0, i3, comparator);
                for (int i4 = 0; i4 < i3; i4++) {
                    graphLayouter.setSourcePoint(edges[i4], new Point(d2, graphLayouter.getY(node) + graphLayouter.getHeight(node)));
                    d2 += outdegree;
                }
            }
            nodeCursor.next();
        }
    }
}
