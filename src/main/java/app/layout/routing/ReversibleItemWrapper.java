/*
 * Forwards every port context query and the mark to a wrapped context, but answers isNegated with
 * a flag fixed at construction. The same context can therefore be seen as negated or not.
 * setReversed and createWithConstraint reach the delegate only when it is also an
 * OrientedEdgeInfo. Otherwise setReversed does nothing and createWithConstraint returns null.
 */
package app.layout.routing;

import app.layout.CostValue;
import java.util.Collection;

class ReversibleItemWrapper implements PortContext, OrientedEdgeInfo {
    private final PortContext delegate;
    /**
     * The delegate's own negation is never consulted.
     */
    private final boolean negated;

    ReversibleItemWrapper(PortContext portContext, boolean negated) {
        this.delegate = portContext;
        this.negated = negated;
    }

    @Override
    public byte getEdgeType() {
        return this.delegate.getEdgeType();
    }

    @Override
    public app.graph.Node getNode() {
        return this.delegate.getNode();
    }

    @Override
    public app.graph.Edge getEdge() {
        return this.delegate.getEdge();
    }

    @Override
    public CostValue getSourceConstraint() {
        return this.delegate.getSourceConstraint();
    }

    @Override
    public Collection getSourceCandidates() {
        return this.delegate.getSourceCandidates();
    }

    @Override
    public CostValue getTargetConstraint() {
        return this.delegate.getTargetConstraint();
    }

    @Override
    public Collection getTargetCandidates() {
        return this.delegate.getTargetCandidates();
    }

    @Override
    public Object getSourceGroupId() {
        return this.delegate.getSourceGroupId();
    }

    @Override
    public Object getTargetGroupId() {
        return this.delegate.getTargetGroupId();
    }

    @Override
    public Object getGroupId() {
        return this.delegate.getGroupId();
    }

    @Override
    public boolean isReversed() {
        return this.delegate.isReversed();
    }

    @Override
    public boolean isNegated() {
        return this.negated;
    }

    @Override
    public ItemGroup getItemGroup() {
        return this.delegate.getItemGroup();
    }

    @Override
    public void setMarked(boolean z) {
        this.delegate.setMarked(z);
    }

    @Override
    public boolean isMarked() {
        return this.delegate.isMarked();
    }

    @Override // app.layout.routing.OrientedEdgeInfo
    public void setReversed(boolean z) {
        // isReversed reads the delegate, so a change made here shows through this wrapper. On a
        // plain PortContext the call is dropped and isReversed keeps its old value.
        if (this.delegate instanceof OrientedEdgeInfo) {
            ((OrientedEdgeInfo) this.delegate).setReversed(z);
        }
    }

    @Override // app.layout.routing.OrientedEdgeInfo
    public PortContext createWithConstraint(boolean z, CostValue costValue) {
        if (this.delegate instanceof OrientedEdgeInfo) {
            // The new item comes straight from the delegate without this wrapper, so it does not
            // carry this wrapper's negated flag.
            return ((OrientedEdgeInfo) this.delegate).createWithConstraint(z, costValue);
        }
        return null;
    }
}
