package app.layout.routing;

/**
 * The vertical distance of an edge to its neighbours: its group's minimum distance, else the
 * router's vertical gap.
 */
class GapMapper extends app.util.ProviderAdapter
{
    GapMapper(EdgeRouter owner, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.edgeInfo = edgeInfo;
    }

    public double getDouble(Object edge)
    {
        ItemGroup group = edgeInfo.getEdgeData((app.graph.Edge) edge).getItemGroup();
        return group != null ? group.getMinDistance() : owner.getGapY();
    }

    private final EdgeInfoMap edgeInfo;
    private final EdgeRouter owner;
}
