package app.layout.routing;

import app.graph.BoolMap;
import app.layout.Candidate;
import java.util.Collection;
import java.util.Comparator;

/**
 * Orders edges by the port candidate the provider gives for them (a Candidate or a collection
 * whose first element is taken), compared by a LayerComparator in the sweep's direction; edges
 * without a candidate come last, and ties go to the tie-breaker.
 */
class SweepComparator implements Comparator, SweepContext {
    private final BoolMap candidates;
    private final Comparator tieBreaker;
    private final byte direction;
    private final int gap;
    private final LayerComparator candidateOrder;

    SweepComparator(BoolMap candidates, Comparator tieBreaker, byte direction, int gap) {
        this.candidates = candidates;
        this.tieBreaker = tieBreaker;
        this.direction = direction;
        this.gap = gap;
        this.candidateOrder = new LayerComparator(this, direction);
    }

    public byte getDirection() {
        return direction;
    }

    public int getGap() {
        return gap;
    }

    private Candidate candidateOf(Object edge) {
        Object value = candidates == null ? null : candidates.get(edge);
        if (value instanceof Collection) {
            Collection collection = (Collection) value;
            value = collection.isEmpty() ? null : collection.iterator().next();
        }
        return (Candidate) value;
    }

    public int compare(Object edge1, Object edge2) {
        Candidate c1 = candidateOf(edge1);
        Candidate c2 = candidateOf(edge2);
        int c = 0;
        if (c1 != null && c2 != null) {
            c = candidateOrder.compare(c1, c2);
        } else if (c1 != null || c2 != null) {
            c = c1 != null ? -1 : 1;
        }
        return c != 0 || tieBreaker == null ? c : tieBreaker.compare(edge1, edge2);
    }
}
