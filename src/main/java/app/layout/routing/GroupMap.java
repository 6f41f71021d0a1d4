package app.layout.routing;

import app.layout.grouping.GraphContext;

/**
 * Gives for a group node (null for the top level) the nodes that lie directly in it: the level
 * EdgeRouter4 lays out at a time.
 */
class GroupMap extends app.util.DataProviderAdapter {
    private final EdgeRouter4 outer;
    private final GraphContext context;

    GroupMap(EdgeRouter4 outer, GraphContext context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public Object get(Object group) {
        return context.getGroup((app.graph.Node) group);
    }
}
