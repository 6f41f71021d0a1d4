package app.layout.routing;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * The sequence of the nodes of a layered graph: the order value of a node is the int the graph's
 * provider under the builder's key holds for it (GroupingComparator, LayerIdComparator).
 */
class SequenceBuilder {
    private final Object orderKey;

    SequenceBuilder(Object orderKey) {
        this.orderKey = orderKey;
    }

    private int orderOf(AbstractGraphLayouter graph, Node node) {
        return graph.getDataProvider(orderKey).getInt(node);
    }

    static int orderOf(SequenceBuilder builder, AbstractGraphLayouter graph, Node node) {
        return builder.orderOf(graph, node);
    }
}
