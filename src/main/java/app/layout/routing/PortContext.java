package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.layout.CostValue;
import java.util.Collection;

/**
 * Layout data of an edge of the layered layout: the edge, its group, the port constraints and
 * port candidates of both ends, and whether it was reversed to point down the layers.
 */
public interface PortContext extends SegmentStyle {
    Edge getEdge();

    /** The node an edge stands for, or null. */
    Node getNode();

    ItemGroup getItemGroup();

    Object getGroupId();

    Object getSourceGroupId();

    Object getTargetGroupId();

    CostValue getSourceConstraint();

    Collection getSourceCandidates();

    CostValue getTargetConstraint();

    /** Same as getSourceConstraint. */
    default CostValue startValue() {
        return getSourceConstraint();
    }

    /** Same as getTargetConstraint. */
    default CostValue endValue() {
        return getTargetConstraint();
    }

    /** Same as getSourceCandidates. */
    default Collection startCandidates() {
        return getSourceCandidates();
    }

    /** Same as getTargetCandidates. */
    default Collection endCandidates() {
        return getTargetCandidates();
    }

    /** Same as getSourceConstraint: the candidate the source end has taken. */
    default CostValue getSourceCandidate() {
        return getSourceConstraint();
    }

    /** Same as getTargetConstraint. */
    default CostValue getTargetCandidate() {
        return getTargetConstraint();
    }

    Collection getTargetCandidates();

    byte getEdgeType();

    boolean isReversed();

    /** Same as isReversed: the edge runs against its original direction. */
    default boolean isFlipped() {
        return isReversed();
    }

    boolean isNegated();

    /** The group id of the end the edge now starts at (the target's when it is reversed). */
    default Object startKey() {
        return isReversed() ? getTargetGroupId() : getSourceGroupId();
    }

    default Object endKey() {
        return isReversed() ? getSourceGroupId() : getTargetGroupId();
    }

    default boolean isForward() {
        return !isReversed();
    }

    /** Plain bends. */
    default BendStyle bend() {
        return null;
    }

    /** The port constraint of the target end (same as getTargetConstraint). */
    default CostValue getSide() {
        return getTargetConstraint();
    }

    /** The port constraint of the source end (same as getSourceConstraint). */
    default CostValue getEnd() {
        return getSourceConstraint();
    }

    /** Whether the source end has a strong constraint. */
    default boolean isFixed() {
        return getSourceConstraint() != null && getSourceConstraint().isFixed();
    }

    // Other names the port-context wrappers use: the high value and candidates are the source
    // end's, the low value (layer info) and edges the target end's.

    default CostValue getHighValue() {
        return getSourceConstraint();
    }

    default Collection getCandidates() {
        return getSourceCandidates();
    }

    default CostValue getLow() {
        return getTargetConstraint();
    }

    default CostValue getLayerInfo() {
        return getTargetConstraint();
    }

    default CostValue getOppositeLayerInfo() {
        return getSourceConstraint();
    }

    default Collection getEdges() {
        return getTargetCandidates();
    }

    default Object getNodeRef() {
        return getGroupId();
    }

    default Object getResult() {
        return getGroupId();
    }

    default Object getTag() {
        return getTargetGroupId();
    }

    default Object getExtra() {
        return getTargetGroupId();
    }

    default ItemGroup getOwner() {
        return getItemGroup();
    }

    default boolean isPending() {
        return isReversed();
    }

    default boolean isDone() {
        return isMarked();
    }

    default boolean isFixedByDefault() {
        return isMarked();
    }

    default void setFixed(boolean fixed) {
        setMarked(fixed);
    }

    void setMarked(boolean marked);

    boolean isMarked();
}
