/*
 * Orders edges by the positions of their end nodes, using the ranks array, indexed by node index,
 * to pick one of four cases from whether each target's rank is non-negative. If both targets have
 * a non-negative rank, target positions decide, followed by a chain of tie-breakers. If only one
 * does, the edge whose target has a negative rank is judged by its source against the source of
 * its successor edge. If neither does, both edges are compared by that direction first and then by
 * their successors. The tie-breaker is the only part that can be replaced after construction.
 */
package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.util.ComparatorTag;
import app.util.IntCompare;
import java.util.Comparator;

/**
 * Composite <code>Comparator</code> for edges that orders them by the positions of their end nodes.
 */
final class CompositeComparator implements Comparator, ComparatorTag
{
    private final int[] ranks;
    private final Comparator layerComparator;
    private final Comparator positionComparator;
    private final Comparator bridgeComparator;
    private final Comparator portComparator;
    private final Comparator nodeComparator;

    /**
     * Only mutable field; setTieBreaker swaps the third stage of the both-ranked chain while every
     * other comparator stays fixed.
     */
    private Comparator tieBreaker;

    /**
     * Arguments are stored crosswise to their letters: lc becomes positionComparator, pc
     * layerComparator, dc nodeComparator, bc bridgeComparator and cc portComparator.
     */
    CompositeComparator(
            int [] layers,
            Comparator pc, Comparator lc, Comparator bc, Comparator cc, Comparator dc, Comparator tb )
    {
        ranks = layers;
        layerComparator = pc;
        positionComparator = lc;
        bridgeComparator = bc;
        portComparator = cc;
        tieBreaker = tb;
        nodeComparator = dc;
    }

    Comparator getTieBreaker()
    {
        return tieBreaker;
    }

    void setTieBreaker( Comparator tieBreaker )
    {
        this.tieBreaker = tieBreaker;
    }

    public int compare(Object object1, Object object2)
    {
        Edge e1 = (Edge)object1;
        Edge e2 = (Edge)object2;

        Node u1 = e1.source();
        Node u2 = e2.source();
        Node v1 = e1.target();
        Node v2 = e2.target();

        // Both targets ranked: target positions, then nodeComparator, then the tie-breaker, and
        // last the edge indexes, so two edges with different indexes never compare as 0.
        if (ranks[v1.index()] >= 0)
        {
            if (ranks[v2.index()] >= 0)
            {
                int c = positionComparator.compare(v1, v2);
                if (c == 0)
                {
                    c = nodeComparator.compare(e1, e2);
                    if (c == 0)
                    {
                        c = tieBreaker.compare(e1, e2);
                        if (c == 0)
                        {
                            c = IntCompare.compare(e1.index(), e2.index());
                        }
                    }
                }
                return c;
            }
            else
            {
                // Only e2's target has a negative rank; u2n is the source of e2's successor, or of
                // head() when next() is null, and the result depends on e2 alone.
                Node u2n = (e2.next() == null) ?
                    e2.head().source() : e2.next().source();
                return positionComparator.compare(u2, u2n);
            }
        }
        else
        {
            // e1's target has a negative rank; n1 is e1's successor, or head() when there is none,
            // and u1n is its source.
            Edge n1 = (e1.next() == null) ? e1.head() : e1.next();
            Node u1n = n1.source();
            if (ranks[v2.index()] >= 0)
            {
                // Mirror of the case above with the pair swapped: u1n is compared against u1.
                return positionComparator.compare(u1n, u1);
            } else
            {
                Node u2n;
                Edge n2;

                n2 = (e2.next() == null) ?
                    e2.head() : e2.next();

                u2n = n2.source();
                // c1 < 0 means positionComparator puts u1 before u1n, so c1 and c2 give each
                // edge's direction towards its successor.
                int c1 = this.positionComparator.compare(u1, u1n);
                int c2 = this.positionComparator.compare(u2, u2n);
                int c;
                // Edges of opposite direction are ordered by direction alone: c1 = -1 with c2 = 1
                // gives 1, c1 = 1 with c2 = -1 gives -1. Edges of the same direction, or with a 0
                // on either side, compare successor sources in swapped order (u2n, u1n).
                if (c1 < 0)
                {
                    if (c2 <= 0)
                    {
                        c = positionComparator.compare(u2n, u1n);
                    }
                    else
                    {
                        c = 1;
                    }
                }
                else
                {
                    if (c2 >= 0)
                    {
                        c = positionComparator.compare(u2n, u1n);
                    }
                    else
                    {
                        c = -1;
                    }
                }
                // Remaining ties go to bridgeComparator and then portComparator on the successors,
                // again swapped as (n2, n1). Last, target indexes are multiplied by c1, so the
                // order flips with direction and is 0 when c1 is 0.
                if (c == 0)
                {
                    c = bridgeComparator.compare(n2, n1);
                    if (c == 0)
                    {
                        c = portComparator.compare(n2, n1);
                        if (c == 0)
                        {
                            c = IntCompare.compare(v1.index(), v2.index()) * c1;
                        }
                    }
                }
                return c;
            }
        }
    }
}
