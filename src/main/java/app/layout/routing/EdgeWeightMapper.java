/*
 * Gives each edge an integer weight. Edges true in the constraint map get 1, edges in the owner's
 * marked-edge map get base, and all others get base squared. With base 3, these are 1, 3 and 9.
 */
package app.layout.routing;

class EdgeWeightMapper extends app.util.ProviderAdapter
{
    EdgeWeightMapper(OptionItem char1, app.graph.EdgeSink d1, int i)
    {
        owner = char1;
        isEdgeConstraintMap = d1;
        base = i;
    }

    public int getInt(Object edge)
    {
        if (isEdgeConstraintMap.getBool(edge))
        {
            return 1;
        }
        return !OptionItem.getMarkedEdgeMap(owner).getBool(edge) ? base * base : base;
    }

    private final int base;
    private final app.graph.EdgeSink isEdgeConstraintMap;
    private final OptionItem owner;
}
