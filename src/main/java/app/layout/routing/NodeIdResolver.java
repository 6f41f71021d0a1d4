package app.layout.routing;

/**
 * Maps a node to its entry in nodeIds, or to the node itself when there is none (a helper node of
 * the LayerCompactor).
 */
class NodeIdResolver extends app.util.DataProviderAdapter {
    private final app.graph.BoolMap nodeIds;
    private final LayerCompactor outer;

    NodeIdResolver(LayerCompactor outer, app.graph.BoolMap nodeIds) {
        this.outer = outer;
        this.nodeIds = nodeIds;
    }

    @Override
    public Object get(Object obj) {
        return nodeIds != null && nodeIds.get(obj) != null ? nodeIds.get(obj) : obj;
    }
}
