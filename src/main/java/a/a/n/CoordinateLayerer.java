package a.a.n;

import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout3.NodeOrderer;
import app.util.IntCompare;

/**
 * Layerer from the current y coordinates: nodes whose vertical extents overlap, directly or
 * through a chain, share a layer; upper nodes get lower layers. Edges between nodes of one layer
 * are removed and put into the given list.
 */
class CoordinateLayerer implements NodeOrderer {
    public int assignRank(final AbstractGraphLayouter graph, Callback layers, EdgeList removed) {
        if (graph.isEmpty()) {
            return 0;
        }
        Node[] nodes = graph.getNodeArray();
        IntCompare.sort(nodes, (a, b) -> IntCompare.compare(graph.getNodeY((Node) a), graph.getNodeY((Node) b)));
        int layer = 0;
        double bottom = graph.getNodeY(nodes[0]) + graph.getNodeHeight(nodes[0]);
        for (int i = 0; i < nodes.length; i++) {
            double top = graph.getNodeY(nodes[i]);
            double nodeBottom = top + graph.getNodeHeight(nodes[i]);
            // a node starting below the extent of the current layer opens a new layer
            if (top > bottom) {
                layer++;
                bottom = nodeBottom;
            } else {
                bottom = Math.max(bottom, nodeBottom);
            }
            layers.setInt(nodes[i], layer);
        }
        Edge[] edges = graph.getEdgeArray();
        for (int i = 0; i < edges.length; i++) {
            if (layers.getInt(edges[i].source()) == layers.getInt(edges[i].target())) {
                graph.removeEdge(edges[i]);
                removed.add(edges[i]);
            }
        }
        return layer + 1;
    }
}
