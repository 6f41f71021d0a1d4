package app.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * Node or edge map kept in a hash map, so values stay with their element when indices change.
 * Typed getters unwrap a stored Boolean or Number; anything else reads as 0, 0.0 or false.
 */
class ObjectMap implements NodeMap, EdgeSink {
    private final Map values = new HashMap();

    public Object get(Object key) {
        return values.get(key);
    }

    public int getInt(Object key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(Object key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    public boolean getBool(Object key) {
        Object v = values.get(key);
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

    public void set(Object key, Object value) {
        values.put(key, value);
    }

    public void setInt(Object key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    public void setDouble(Object key, double value) {
        values.put(key, Double.valueOf(value));
    }

    public void setBool(Object key, boolean value) {
        values.put(key, Boolean.valueOf(value));
    }

    void clear() {
        values.clear();
    }
}
