package app.graph;

/**
 * Read access to values stored for nodes, edges or other keys. The typed getters give 0, 0.0 or
 * false where no value of that type is stored.
 */
public interface DataProvider {
    Object get(Object key);

    int getInt(Object key);

    double getDouble(Object key);

    boolean getBool(Object key);
}
