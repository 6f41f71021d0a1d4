/*
 * Supplies per edge the minimum distance of its port context's item group, or the owner router's x
 * gap when the edge has no group. The key must be an Edge.
 */
package app.layout.routing;

class ExtentMapper extends app.util.ProviderAdapter
{
    ExtentMapper(EdgeRouter owner, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.edgeInfo = edgeInfo;
    }

    public double getDouble(Object edge)
    {
        ItemGroup chainb = edgeInfo.portContextOf((app.graph.Edge) edge).getItemGroup();
        if (chainb != null)
        {
            return chainb.getMinDistance();
        } else
        {
            return EdgeRouter.getGapXOf(owner);
        }
    }

    private final EdgeInfoMap edgeInfo;
    private final EdgeRouter owner;
}
