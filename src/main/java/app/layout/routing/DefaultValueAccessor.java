/*
 * Gives map-style access to the payload of QueueItem objects only. The numeric and boolean getters
 * return 0 or false, and their setters do nothing.
 */
package app.layout.routing;

import app.graph.BoolMap;
import app.graph.LayoutHint;

final class DefaultValueAccessor implements LayoutHint, BoolMap {
    public Object get(Object o) {
        // Any key that is not a QueueItem causes a ClassCastException.
        return ((QueueItem) o).payload;
    }
    public double getDouble(Object o) {
        return 0;
    }
    public int getInt(Object o) {
        return 0;
    }
    public boolean getBool(Object o) {
        return false;
    }
    public void set(Object o, Object value) {
        ((QueueItem) o).payload = value;
    }
    public void setDouble(Object o, double value) {
    }
    public void setInt(Object o, int value) {
    }
    public void setBool(Object o, boolean value) {
    }
}
