package app.util;

/**
 * Another name of {@link ComparatorMarker}.
 */
public interface ComparatorTag extends ComparatorMarker {
}
