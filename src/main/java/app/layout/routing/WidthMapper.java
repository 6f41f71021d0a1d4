package app.layout.routing;

import app.layout.Cell;

/**
 * The room the labels of an edge take beside it: the largest height of its label cells.
 */
class WidthMapper extends app.util.ProviderAdapter
{
    WidthMapper(EdgeRouter owner, EdgeInfoMap edgeInfo)
    {
        this.owner = owner;
        this.edgeInfo = edgeInfo;
    }

    public double getDouble(Object edge)
    {
        Cell[] cells = owner.cellsOf((app.graph.Edge) edge);
        double width = 0;
        for (int i = 0; cells != null && i < cells.length; i++)
        {
            width = Math.max(width, cells[i].getHeight());
        }
        return width;
    }

    private final EdgeInfoMap edgeInfo;
    private final EdgeRouter owner;
}
