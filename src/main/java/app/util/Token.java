package app.util;

import app.graph.BoolMap;

/**
 * Constant data providers, under the name some callers use.
 */
public class Token {
    private Token() {
    }

    /** A provider that gives the value for every key; see {@link ConstantProviders#create}. */
    public static BoolMap constant(Object value) {
        return ConstantProviders.create(value);
    }
}
