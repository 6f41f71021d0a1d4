/*
 * Returns an edge's target id from targetIds, falling back to the context's fallback target ids
 * when that gives null.
 */
package app.layout.grouping;

import app.graph.EdgeSink;
import app.util.LookupAdapter;

class TargetIdLookup extends LookupAdapter
{
    private final LookupContext lookupContext;

    private final EdgeSink targetIds;

    TargetIdLookup(LookupContext lookupContext, EdgeSink targetIds)
    {
        this.lookupContext = lookupContext;
        this.targetIds = targetIds;
    }

    public Object get(Object edge)
    {
        Object rv = this.targetIds.get(edge);
        // Any null from targetIds, absent or stored as null, triggers the fallback; with no
        // fallback map the answer is null.
        if (rv == null)
            return LookupContext.getFallbackTargetIds(this.lookupContext) != null ? LookupContext.getFallbackTargetIds(this.lookupContext).get(edge) : null;
        return rv;
    }
}
