package app.layout.routing;

class NodeMapper extends app.util.ProviderAdapter
{
    NodeMapper(EdgeRouter ct, app.layout.AbstractGraphLayouter br, EdgeInfoMap ak)
    {
        owner = ct;
        graph = br;
        edgeInfo = ak;
    }

    /**
     * Expects an Edge and delegates to resolveEndSide with the graph and edge info captured at
     * construction.
     */
    public Object get(Object edge)
    {
        return owner.resolveEndSide(graph, edgeInfo, (app.graph.Edge) edge);
    }

    private final EdgeInfoMap edgeInfo;
    private final app.layout.AbstractGraphLayouter graph;
    private final EdgeRouter owner;
}
