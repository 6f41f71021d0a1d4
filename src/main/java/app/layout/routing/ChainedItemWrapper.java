/*
 * Presents an edge and a port context as edge info. The item group, the reversed state and the
 * mark come from the context, while the node, the group ids, the constraints and the candidate
 * collections are all null and the edge type is 0. Marking writes through to the context.
 * setReversed is refused, so a changed item has to be obtained through createWithConstraint.
 */
package app.layout.routing;

import app.layout.CostValue;
import java.util.Collection;

class ChainedItemWrapper implements OrientedEdgeInfo {
    final app.graph.Edge edge;
    final PortContext delegate;

    ChainedItemWrapper(app.graph.Edge edge, PortContext portContext) {
        this.edge = edge;
        this.delegate = portContext;
    }

    @Override
    public ItemGroup getItemGroup() {
        return this.delegate.getItemGroup();
    }

    @Override
    public app.graph.Edge getEdge() {
        return this.edge;
    }

    @Override
    public app.graph.Node getNode() {
        return null;
    }

    @Override
    public Object getTargetGroupId() {
        return null;
    }

    @Override
    public Object getGroupId() {
        return null;
    }

    /**
     * With no constraints or candidates of its own, createWithConstraint hands null candidate
     * collections to the new item.
     */
    @Override
    public CostValue getSourceConstraint() {
        return null;
    }

    @Override
    public Collection getSourceCandidates() {
        return null;
    }

    @Override
    public Object getSourceGroupId() {
        return null;
    }

    @Override
    public CostValue getTargetConstraint() {
        return null;
    }

    @Override
    public Collection getTargetCandidates() {
        return null;
    }

    @Override
    public byte getEdgeType() {
        return (byte) 0;
    }

    @Override
    public boolean isReversed() {
        return this.delegate.isReversed();
    }

    @Override
    public boolean isNegated() {
        // Negation has no state of its own and simply mirrors the mark.
        return isMarked();
    }

    @Override
    public void setReversed(boolean z) {
        // The direction is read from the delegate and cannot be changed on this wrapper.
        throw new UnsupportedOperationException();
    }

    // Builds a new item carrying the given constraint on the requested end; a reversed item swaps its ends.
    @Override
    public PortContext createWithConstraint(boolean z, CostValue costValue) {
        ChainItem item;
        if (isReversed()) {
            // On a reversed item the requested end maps to the opposite constructor slot. With z
            // true, the constraint lands where the non-reversed branch puts it for z false. Source
            // and target candidates also trade places, and the new item is marked reversed.
            item = new ChainItem(getEdge(), getItemGroup(), z ? null : costValue, getTargetCandidates(), z ? costValue : null, getSourceCandidates());
            item.setReversed(true);
        } else {
            item = new ChainItem(getEdge(), getItemGroup(), z ? costValue : null, getSourceCandidates(), z ? null : costValue, getTargetCandidates());
        }
        // The mark is copied so that it survives the replacement of this wrapper by the new item.
        item.setMarked(isMarked());
        return item;
    }

    @Override
    public void setMarked(boolean z) {
        this.delegate.setMarked(z);
    }

    @Override
    public boolean isMarked() {
        return this.delegate.isMarked();
    }
}
