/*
 * Supplies a distance per node: the minimum distance from the node's LayoutSettings, or the owner
 * router's x gap when the node has none. The key must be a Node.
 */
package app.layout.routing;

class EdgeLengthMapper extends app.util.ProviderAdapter
{
    EdgeLengthMapper(EdgeRouter owner, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.edgeInfo = edgeInfo;
    }

    public double getDouble(Object edge)
    {
        LayoutSettings dk = edgeInfo.nodeDataOf((app.graph.Node) edge).getSettings();
        if (dk != null)
        {
            return dk.getMinDistance();
        } else
        {
            return EdgeRouter.getGapXOf(owner);
        }
    }

    private final EdgeInfoMap edgeInfo;
    private final EdgeRouter owner;
}
