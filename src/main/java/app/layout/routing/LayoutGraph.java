package app.layout.routing;

import app.util.FallbackAware;
import java.util.Comparator;

/**
 * An edge comparator whose last tie-breaker (its fallback order) can be replaced.
 */
interface LayoutGraph extends Comparator, FallbackAware {
    /** Same as getFallbackOrder. */
    default Comparator getTieBreaker() {
        return getFallbackOrder();
    }

    /** Same as setFallbackOrder. */
    default void setTieBreaker(Comparator tieBreaker) {
        setFallbackOrder(tieBreaker);
    }
}
