package app.layout.routing;

class NodeMapper extends app.util.ProviderAdapter
{
    NodeMapper(EdgeRouter owner, app.layout.AbstractGraphLayouter graph, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.graph = graph;
        this.edgeInfo = edgeInfo;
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
