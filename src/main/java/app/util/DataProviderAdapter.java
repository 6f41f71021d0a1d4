package app.util;

import app.graph.BoolMap;

/**
 * Base of the read-only data provider views: every getter answers "no value" (null, 0, 0.0,
 * false) until a subclass overrides it.
 */
public abstract class DataProviderAdapter implements BoolMap {
    public Object get(Object key) {
        return null;
    }

    public int getInt(Object key) {
        return 0;
    }

    public double getDouble(Object key) {
        return 0;
    }

    public boolean getBool(Object key) {
        return false;
    }
}
