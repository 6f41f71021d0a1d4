/*
 * Orders nodes so that every group node comes before every other node. Non-group nodes are ordered
 * by the value SequenceBuilder.orderOf computes from the builder and the layouter held here. The
 * three references are fixed at construction and read on each compare.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.grouping.GraphContext;
import java.util.Comparator;

class GroupingComparator implements Comparator {
    private final GraphContext grouping;
    private final AbstractGraphLayouter layouter;
    private final SequenceBuilder outer;

    GroupingComparator(SequenceBuilder outer, GraphContext grouping, AbstractGraphLayouter layouter) {
        this.outer = outer;
        this.grouping = grouping;
        this.layouter = layouter;
    }

    // Group nodes come first; all other nodes are ordered by their sequence value.
    @Override
    public int compare(Object obj, Object obj2) {
        boolean firstIsGroup = this.grouping.isGroupNode((app.graph.Node) obj);
        boolean secondIsGroup = this.grouping.isGroupNode((app.graph.Node) obj2);
        if (firstIsGroup && !secondIsGroup) {
            return -1;
        }
        if (secondIsGroup && !firstIsGroup) {
            return 1;
        }
        // Two group nodes compare as 0, so their relative order is left to the sort that uses this
        // comparator.
        return !firstIsGroup ? app.util.IntCompare.compare(SequenceBuilder.orderOf(this.outer, this.layouter, (app.graph.Node) obj), SequenceBuilder.orderOf(this.outer, this.layouter, (app.graph.Node) obj2)) : 0;
    }
}
