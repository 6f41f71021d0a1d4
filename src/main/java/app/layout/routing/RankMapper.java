package app.layout.routing;

import app.graph.Edge;

/**
 * The place of a self-loop among the loops of its node, counted from the innermost.
 */
class RankMapper extends app.util.ProviderAdapter
{
    RankMapper(EdgeRouter owner, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.edgeInfo = edgeInfo;
    }

    public int getInt(Object edge)
    {
        return owner.rankOf((Edge) edge);
    }

    private final EdgeInfoMap edgeInfo;
    private final EdgeRouter owner;
}
