package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.layout.CostValue;
import java.util.Collection;

/**
 * The edge data of an edge of the input graph: its group, the constraint and candidates of each
 * end, and the reversed and marked flags.
 */
class ChainItem implements OrientedEdgeInfo {
    private final Edge edge;
    private final ItemGroup group;
    private final CostValue sourceConstraint;
    private final Collection sourceCandidates;
    private final CostValue targetConstraint;
    private final Collection targetCandidates;
    private boolean reversed;
    private boolean marked;

    ChainItem(Edge edge, ItemGroup group, CostValue sourceConstraint, Collection sourceCandidates,
              CostValue targetConstraint, Collection targetCandidates) {
        this.edge = edge;
        this.group = group;
        this.sourceConstraint = sourceConstraint;
        this.sourceCandidates = sourceCandidates;
        this.targetConstraint = targetConstraint;
        this.targetCandidates = targetCandidates;
    }

    public Edge getEdge() {
        return edge;
    }

    public Node getNode() {
        return null;
    }

    public ItemGroup getItemGroup() {
        return group;
    }

    public Object getGroupId() {
        return null;
    }

    public Object getSourceGroupId() {
        return null;
    }

    public Object getTargetGroupId() {
        return null;
    }

    public CostValue getSourceConstraint() {
        return sourceConstraint;
    }

    public Collection getSourceCandidates() {
        return sourceCandidates;
    }

    public CostValue getTargetConstraint() {
        return targetConstraint;
    }

    public Collection getTargetCandidates() {
        return targetCandidates;
    }

    public byte getEdgeType() {
        return 0;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isNegated() {
        return false;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    /** A copy with the constraint at the source (true) or target end; a reversed item swaps them. */
    public PortContext createWithConstraint(boolean source, CostValue cost) {
        ChainItem item;
        if (reversed) {
            item = new ChainItem(edge, group, source ? null : cost, targetCandidates, source ? cost : null, sourceCandidates);
            item.setReversed(true);
        } else {
            item = new ChainItem(edge, group, source ? cost : sourceConstraint, sourceCandidates, source ? targetConstraint : cost, targetCandidates);
        }
        item.setMarked(marked);
        return item;
    }
}
