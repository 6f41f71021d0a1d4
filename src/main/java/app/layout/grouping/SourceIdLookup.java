/*
 * Returns an edge's source id from sourceIds, falling back to the context's fallback source ids
 * when that gives null.
 */
package app.layout.grouping;

import app.graph.EdgeSink;
import app.util.LookupAdapter;

class SourceIdLookup extends LookupAdapter
{
    private final LookupContext lookupContext;

    private final EdgeSink sourceIds;

    SourceIdLookup(LookupContext lookupContext, EdgeSink sourceIds)
    {
        this.lookupContext = lookupContext;
        this.sourceIds = sourceIds;
    }

    public Object get(Object edge)
    {
        Object rv = this.sourceIds.get(edge);
        // Any null from sourceIds, absent or stored as null, triggers the fallback; with no
        // fallback map the answer is null.
        if (rv == null)
            return LookupContext.getFallbackSourceIds(this.lookupContext) != null ? LookupContext.getFallbackSourceIds(this.lookupContext).get(edge) : null;
        return rv;
    }
}
