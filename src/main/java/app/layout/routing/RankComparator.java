/*
 * Orders nodes by the rank that the ranker's ranking gives them, looked up again on every compare,
 * so the order follows later changes to that ranking.
 */
package app.layout.routing;

import app.graph.Node;
import app.util.IntCompare;
import java.util.Comparator;

class RankComparator implements Comparator
{
    private final NodeRanker ranker;
    RankComparator( NodeRanker nodeRanker )
    {
        ranker = nodeRanker;
    }
    public int compare( Object v, Object w )
    {
        return IntCompare.compare(NodeRanker.rankingOf(ranker).getRank((Node) v), NodeRanker.rankingOf(ranker).getRank((Node) w));
    }
}
