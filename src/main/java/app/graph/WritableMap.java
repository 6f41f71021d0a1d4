package app.graph;

/**
 * Write access to values stored for nodes, edges or other keys.
 */
public interface WritableMap {
    void set(Object key, Object value);

    void setInt(Object key, int value);

    void setDouble(Object key, double value);

    void setBool(Object key, boolean value);
}
