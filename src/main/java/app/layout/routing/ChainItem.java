/*
 * Carries the port data of one edge for the layered layout: its group, the constraint and
 * candidates at each end, and the reversed and marked flags. Only the reversed and marked flags
 * and the two group ids change after construction, and a new constraint never changes an item in
 * place: createWithConstraint builds a new item instead. The node, group id, edge type and negated
 * answers are the same for every item (null, null, 0, false).
 */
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
    /**
     * Besides choosing the stored ends, this flag decides in createWithConstraint which stored end
     * takes a new constraint.
     */
    private boolean reversed;
    private boolean marked;
    /**
     * These are null until setGroupIds runs, because the constructor does not take them.
     */
    private Object sourceGroupId;
    private Object targetGroupId;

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
        return sourceGroupId;
    }

    public Object getTargetGroupId() {
        return targetGroupId;
    }

    /** The ids of the groups of edges (EdgeDataKeys.SOURCE_GROUP_KEY, TARGET_GROUP_KEY) the ends belong to. */
    void setGroupIds(Object sourceGroupId, Object targetGroupId) {
        this.sourceGroupId = sourceGroupId;
        this.targetGroupId = targetGroupId;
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
            // On a reversed item the copy is built with its ends swapped and is itself marked
            // reversed. For example, with source S and Sc and target T and Tc,
            // createWithConstraint(true, c) gives source T with candidates Tc and target c with
            // candidates Sc.
            item = new ChainItem(edge, group, source ? targetConstraint : cost, targetCandidates, source ? cost : sourceConstraint, sourceCandidates);
            item.setReversed(true);
        } else {
            // A non-reversed item keeps its ends, and only the chosen end's constraint is
            // replaced. For example, createWithConstraint(false, c) keeps sourceConstraint and
            // sets the target constraint to c.
            item = new ChainItem(edge, group, source ? cost : sourceConstraint, sourceCandidates, source ? targetConstraint : cost, targetCandidates);
        }
        // The constructor does not take the marked flag or the group ids, so without these two
        // lines the copy would lose them.
        item.setMarked(marked);
        item.setGroupIds(sourceGroupId, targetGroupId);
        return item;
    }
}
