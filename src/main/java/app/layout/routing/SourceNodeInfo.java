/*
 * Edge wrapper that hands the delegate's own layer info, edges, node ref and tag through unchanged
 * as its values; everything else comes from ChainedItemWrapper.
 */
package app.layout.routing;

import app.graph.Edge;
import app.layout.CostValue;
import java.util.Collection;

class SourceNodeInfo extends ChainedItemWrapper
{
    SourceNodeInfo(Edge node, PortContext styler)
    {
        super(node, styler);
    }

    public CostValue getLayerInfo()
    {
        return delegate.getLayerInfo();
    }

    public Collection getEdges()
    {
        return delegate.getEdges();
    }

    public Object getNodeRef()
    {
        return delegate.getNodeRef();
    }

    public Object getTag()
    {
        return delegate.getTag();
    }

    /**
     * Forced layer info gives true and forbidden gives false, with forced checked first. Null
     * layer info, or neither flag, defers to isFixedByDefault.
     */
    public boolean isFixedLeaf() {
        CostValue layerValue = delegate.getLayerInfo();
        if (layerValue != null) {
            if ( layerValue.isForced() )
                return true;
            else if ( layerValue.isForbidden() )
                return false;
        }
        return isFixedByDefault();
    }
}
