/*
 * Supplies per edge the minimum length of its port context's item group, or 0.0 when the edge has
 * no group; owner is not read.
 */
package app.layout.routing;

class ExtentMinMapper extends app.util.ProviderAdapter
{
    ExtentMinMapper(EdgeRouter owner, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.edgeInfo = edgeInfo;
    }

    public double getDouble(Object edge)
    {
        ItemGroup chainb = edgeInfo.portContextOf((app.graph.Edge) edge).getItemGroup();
        return chainb != null ? chainb.getMinLength() : 0.0D;
    }

    private final EdgeInfoMap edgeInfo;
    private final EdgeRouter owner;
}
