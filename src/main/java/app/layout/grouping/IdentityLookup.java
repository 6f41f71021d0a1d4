/*
 * Lookup whose get returns the key it is given, so each object maps to itself and null maps to
 * null.
 */
package app.layout.grouping;

import app.util.LookupAdapter;

class IdentityLookup extends LookupAdapter
{
    private final GraphContext graphContext;

    IdentityLookup(GraphContext graphContext)
    {
        this.graphContext = graphContext;
    }

    public Object get(Object key)
    {
        return key;
    }
}
