/*
 * Maps an object to its entry in nodeIds, or to the object itself when that entry is null. Unlike
 * a null-checking mapper, it needs nodeIds to be non-null, and it reads the entry twice per call.
 */
package app.layout.routing;

class NodeIdFallbackMapper extends app.util.DataProviderAdapter {
    private final app.graph.BoolMap nodeIds;
    private final LaneFilter outer;

    NodeIdFallbackMapper(LaneFilter outer, app.graph.BoolMap nodeIds) {
        this.outer = outer;
        this.nodeIds = nodeIds;
    }

    @Override
    public Object get(Object obj) {
        return this.nodeIds.get(obj) != null ? this.nodeIds.get(obj) : obj;
    }
}
