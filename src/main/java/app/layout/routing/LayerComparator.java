/*
 * Compares two Candidates under one of four criteria, reading direction and gap from the shared
 * SweepContext on every call. Candidates without a value sort after those that have one. Criterion
 * 0 orders by secondValue ascending, 1 by firstValue ascending, 3 by firstValue descending, and 2
 * or any other number by secondValue descending.
 */
package app.layout.routing;

import app.layout.Candidate;
import app.util.IntCompare;
import java.util.Comparator;

class LayerComparator implements Comparator {
    private final int criterion;
    private final SweepContext sweepContext;

    LayerComparator(SweepContext context, int criterion) {
        this.sweepContext = context;
        this.criterion = criterion;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Candidate c1 = (Candidate) obj1;
        Candidate c2 = (Candidate) obj2;
        return this.compareWithCriterion(c1, c2, this.criterion);
    }

    int compareWithCriterion(Candidate c1, Candidate c2, int criterion) {
        byte primaryDirection;
        int gap;
        // The identity check comes first, so a candidate equals itself even when it has no value.
        if (c1 == c2) {
            return 0;
        } else if (!c1.hasValue() || !c2.hasValue()) {
            if (c1.hasValue()) {
                return -1;
            } else {
                return c2.hasValue() ? 1 : 0;
            }
        } else {
            primaryDirection = this.sweepContext.getDirection();
            gap = this.sweepContext.getGap();
            switch (criterion) {
                case 0:
                    return IntCompare.compare(c1.secondValue(primaryDirection, gap),
                            c2.secondValue(primaryDirection, gap));
                case 1:
                    return IntCompare.compare(c1.firstValue(primaryDirection, gap),
                            c2.firstValue(primaryDirection, gap));
                case 2:
                // Unknown criteria fall through to the same descending secondValue order as 2.
                default:
                    return IntCompare.compare(c2.secondValue(primaryDirection, gap),
                            c1.secondValue(primaryDirection, gap));
                case 3:
                    return IntCompare.compare(c2.firstValue(primaryDirection, gap),
                            c1.firstValue(primaryDirection, gap));
            }
        }
    }
}
