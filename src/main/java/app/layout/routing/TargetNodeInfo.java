/*
 * Edge wrapper that presents the delegate's own layer info, edges and tag as the opposite-side
 * values, and inverts its pending flag; everything else comes from ChainedItemWrapper.
 */
package app.layout.routing;

import app.graph.Edge;
import app.layout.CostValue;
import java.util.Collection;

class TargetNodeInfo extends ChainedItemWrapper
{
    TargetNodeInfo(Edge node, PortContext styler)
    {
        super(node, styler);
    }

    public CostValue getOppositeLayerInfo()
    {
        return delegate.getLayerInfo();
    }

    public Collection getOppositeEdges()
    {
        return delegate.getEdges();
    }

    public Object getNodeRef()
    {
        return delegate.getNodeRef();
    }

    public Object getOppositeTag()
    {
        return delegate.getTag();
    }

    /**
     * Reports pending exactly when the delegate does not.
     */
    public boolean isPending()
    {
        return !delegate.isPending();
    }

    /**
     * Same rule as SourceNodeInfo: forced gives true, forbidden gives false, and null layer info
     * or neither flag defers to isFixedByDefault.
     */
    public boolean isFixedLeaf() 
    {
        CostValue layerValue = delegate.getLayerInfo();
        if (layerValue != null) 
        {
            if ( layerValue.isForced() ) 
                return true;
            else if ( layerValue.isForbidden() ) 
                return false;
        }
        return isFixedByDefault();
    }
}
