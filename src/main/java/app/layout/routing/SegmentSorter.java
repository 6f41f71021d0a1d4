package app.layout.routing;

import app.graph.Edge;
import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;

import java.util.Comparator;

/**
 * Orders the self-loops of a node from the inside out: loops between nearer sides first (same
 * side, then neighbouring sides, then opposite ones), then in the order of the edges.
 */
class SegmentSorter implements Comparator
{
    SegmentSorter(EdgeRouter owner, AbstractGraphLayouter graph, EdgeInfoMap edgeInfos)
    {
        this.owner = owner;
        this.graph = graph;
        this.edgeInfos = edgeInfos;
    }

    public int compare(Object o1, Object o2)
    {
        int cmp = IntCompare.compare(turns((Edge) o1), turns((Edge) o2));
        return cmp != 0 ? cmp : IntCompare.compare(((Edge) o1).index(), ((Edge) o2).index());
    }

    /** The corners the loop goes round. */
    private int turns(Edge e)
    {
        int i1 = Bits.rotate(owner.resolveStartSide(graph, edgeInfos, e).getSide(), 2);
        int i2 = Bits.rotate(owner.resolveEndSide(graph, edgeInfos, e).getSide(), 0);
        int ip = (4 + i2 - i1) & 3;
        return ip == 0 ? 0 : ip == 2 ? 2 : 1;
    }

    private final EdgeRouter owner;
    private final AbstractGraphLayouter graph;
    private final EdgeInfoMap edgeInfos;
}
