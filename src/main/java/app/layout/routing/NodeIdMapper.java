package app.layout.routing;

/**
 * Maps a node to its entry in nodeIds, or to the node itself when the entry is null or there are
 * no nodeIds (a helper node of the LayerCompactor, a graph without NODE_ID_KEY data).
 */
class NodeIdMapper extends app.util.DataProviderAdapter {
    private final app.graph.BoolMap nodeIds;
    private final LaneFilter outer;

    NodeIdMapper(LaneFilter outer, app.graph.BoolMap nodeIds) {
        this.outer = outer;
        this.nodeIds = nodeIds;
    }

    @Override
    public Object get(Object obj) {
        return this.nodeIds != null && this.nodeIds.get(obj) != null ? this.nodeIds.get(obj) : obj;
    }
}
