package app.util;

import app.graph.BoolMap;

/**
 * A base for data providers computed on the fly: subclasses override {@link #get} (null by
 * default) or one of the typed getters, which otherwise read the value of {@link #get}.
 */
public abstract class MapAdapter implements BoolMap {
    public Object get(Object key) {
        return null;
    }

    public int getInt(Object key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(Object key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getBool(Object key) {
        return Boolean.TRUE.equals(get(key));
    }
}
