/*
 * Builds a BoolMap that ignores its key and answers every lookup with one captured value.
 */
package app.util;

import app.graph.BoolMap;

/**
 * Data providers that hold one value for every key.
 */
public class ConstantProviders {
    public static BoolMap create(final Object value) {
        return new BoolMap() {
            public Object get(Object key) {
                return value;
            }

            // The typed getters cast the shared value: getInt and getDouble need a Number, getBool
            // a Boolean, or they throw.
            public int getInt(Object key) {
                return ((Number) value).intValue();
            }

            public double getDouble(Object key) {
                return ((Number) value).doubleValue();
            }

            public boolean getBool(Object key) {
                return ((Boolean) value).booleanValue();
            }
        };
    }
}
