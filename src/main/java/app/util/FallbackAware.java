package app.util;

import java.util.Comparator;

/**
 * A comparator whose last fallback order can be replaced.
 */
public interface FallbackAware {
    Comparator getFallbackOrder();

    void setFallbackOrder(Comparator fallbackOrder);
}
