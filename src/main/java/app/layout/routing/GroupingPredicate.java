/*
 * Answers true for a node only when the context reports it as a group node that also has children.
 * An empty group node and any ordinary node both read as false.
 */
package app.layout.routing;

import app.layout.grouping.GraphContext;

class GroupingPredicate extends app.util.DataProviderAdapter {
    private final GraphContext grouping;
    private final LayoutContext outer;

    GroupingPredicate(LayoutContext outer, GraphContext grouping) {
        this.outer = outer;
        this.grouping = grouping;
    }

    @Override
    public boolean getBool(Object obj) {
        app.graph.Node node = (app.graph.Node) obj;
        return this.grouping.isGroupNode(node) && this.grouping.hasChildren(node);
    }
}
