/*
 * Orders edges by a chain of per-edge keys held in a shared EdgeOrderContext: primary key first,
 * then the first sequence number, then the order of the target node, then the secondary key, then
 * the second sequence number. In both sequence steps a positive number ranks ahead of a
 * non-positive one.
 */
package app.layout3;

import app.graph.Edge;
import app.util.IntCompare;

import java.util.Comparator;

class ChainComparator implements Comparator {
    /**
     * Every array here except nodeOrder is indexed by Edge.getIndex(). nodeOrder is indexed by the
     * index of the target node, so each array must cover every index that is compared.
     */
    private final EdgeOrderContext context;

    ChainComparator(EdgeOrderContext edgeOrderContext) {
        this.context = edgeOrderContext;
    }

    public int compare(Object obj, Object obj2) {
        Edge edge = (Edge) obj;
        Edge edge2 = (Edge) obj2;
        int index = edge.getIndex();
        int index2 = edge2.getIndex();
        int compare = IntCompare.compare(this.context.primaryKeys[index], this.context.primaryKeys[index2]);
        if (compare != 0) {
            return compare;
        }
        int i = this.context.firstSequence[index];
        int i2 = this.context.firstSequence[index2];
        // Edges with a positive first sequence come first. For example, sequences 3 and 0 give -1,
        // and 3 and 5 give the result of comparing 3 with 5. Two non-positive values fall through
        // to the target order.
        if (i > 0) {
            if (i2 > 0) {
                return IntCompare.compare(i, i2);
            }
            return -1;
        } else if (i2 > 0) {
            return 1;
        } else {
            int index3 = edge.getTarget().getIndex();
            int compare2 = IntCompare.compare(this.context.nodeOrder[index3], this.context.nodeOrder[edge2.getTarget().getIndex()]);
            if (compare2 != 0) {
                return compare2;
            }
            int compare3 = IntCompare.compare(this.context.secondaryKeys[index], this.context.secondaryKeys[index2]);
            if (compare3 != 0) {
                return compare3;
            }
            int i3 = this.context.secondSequence[index];
            int i4 = this.context.secondSequence[index2];
            if (i3 > 0) {
                if (i4 > 0) {
                    return IntCompare.compare(i3, i4);
                }
                return -1;
            } else if (i4 > 0) {
                return 1;
            } else {
                // All keys tie and neither second sequence is positive, so the edges count as
                // equal.
                return 0;
            }
        }
    }
}
