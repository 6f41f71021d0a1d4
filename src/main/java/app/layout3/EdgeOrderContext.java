package app.layout3;

import app.layout.AbstractGraphLayouter;

/**
 * The keys the edge comparators ChainComparator, ValueComparator and PositionComparator order by:
 * per edge (by index) two keys and two sequence numbers, of which only positive ones count; per
 * node (by index) its order and a value; and the layout graph for the ports.
 */
class EdgeOrderContext {
    final AbstractGraphLayouter layouter;
    final int[] primaryKeys;
    final int[] firstSequence;
    final int[] secondaryKeys;
    final int[] secondSequence;
    final int[] nodeOrder;
    private final double[] values;

    EdgeOrderContext(AbstractGraphLayouter layouter, int[] primaryKeys, int[] firstSequence,
                     int[] secondaryKeys, int[] secondSequence, int[] nodeOrder, double[] values) {
        this.layouter = layouter;
        this.primaryKeys = primaryKeys;
        this.firstSequence = firstSequence;
        this.secondaryKeys = secondaryKeys;
        this.secondSequence = secondSequence;
        this.nodeOrder = nodeOrder;
        this.values = values;
    }

    static double[] edgeValues(EdgeOrderContext context) {
        return context.values;
    }
}
