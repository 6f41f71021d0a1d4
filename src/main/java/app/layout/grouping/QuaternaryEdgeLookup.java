/*
 * Resolves quaternary edge data for an edge through the shared LookupContext, redirecting edges
 * that map to an original edge; anything that is not an Edge gets null.
 */
package app.layout.grouping;

import app.graph.Edge;
import app.util.LookupAdapter;

class QuaternaryEdgeLookup extends LookupAdapter
{
    private final LookupContext lookupContext;

    QuaternaryEdgeLookup(LookupContext lookupContext)
    {
        this.lookupContext = lookupContext;
    }

    public Object get(Object edge)
    {
        if ((edge instanceof Edge))
        {
            Edge e = (Edge)edge;
            Edge e0 = (Edge)LookupContext.getOriginalEdgeMap(this.lookupContext).get(e);
            Edge rep = (Edge)LookupContext.getRepresentativeEdgeMap(this.lookupContext).get(e);
            // No original: the edge's own data. With an original: that original's data only if the
            // representative map maps the edge to itself, otherwise null.
            if (e0 == null)
                return LookupContext.getQuaternaryEdgeData(this.lookupContext).get(e);
            if (e == rep)
                return LookupContext.getQuaternaryEdgeData(this.lookupContext).get(e0);
        }
        return null;
    }
}
