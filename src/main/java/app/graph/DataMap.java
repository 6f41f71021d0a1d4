package app.graph;

/**
 * A map that is read and written: the common base of node maps and edge maps.
 */
public interface DataMap extends BoolMap, LayoutHint {
    default void put(Object key, Object value) {
        set(key, value);
    }
}
