package app.layout.routing;

interface OrientedEdgeInfo extends PortContext
{
    void setOriented(boolean flag);

    /**
     * Port context for the given direction and cost, produced from this one.
     */
    public PortContext derive(boolean reversed, app.layout.CostValue cost);
}
