package app.util;

/**
 * Decides which values are allowed.
 */
public interface ValueFilter {
    boolean accept(Object value);
}
