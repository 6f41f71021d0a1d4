package app.layout.routing;

import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;

/**
 * Orders the nodes of each layer by the x of their centers before the layout, so that the
 * sequencing starts from the drawing; nodes with equal x keep their order.
 */
class PositionSorter {
    void sortLayers(AbstractGraphLayouter graph, NodeTable layers) {
        GraphPositionComparator byX = new GraphPositionComparator(this, graph);
        for (int i = 0; i < layers.size(); i++) {
            NodeList order = new NodeList();
            for (NodeCursor nc = layers.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                order.add(nc.node());
            }
            order.sort(byX);
            layers.getNode(i).reorder(order);
        }
    }
}
