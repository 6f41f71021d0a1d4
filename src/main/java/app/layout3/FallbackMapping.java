/*
 * Wraps a DataProvider so that get returns the wrapped provider's value, or the default fixed at
 * construction when that value is null.
 */
package app.layout3;

import app.graph.DataProvider;
import app.util.DataProviderAdapter;

final class FallbackMapping extends DataProviderAdapter {
    private final DataProvider delegate;

    private final Object defaultValue;

    public FallbackMapping(DataProvider provider, Object obj) {
        this.delegate = provider;
        this.defaultValue = obj;
    }

    public Object get(Object obj) {
        Object obj2 = this.delegate.get(obj);
        // A stored null and an absent entry cannot be told apart, because both give the default.
        return obj2 == null ? this.defaultValue : obj2;
    }
}
