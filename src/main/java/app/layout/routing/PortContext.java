package app.layout.routing;

import app.graph.Edge;
import app.graph.Node;
import app.layout.CostValue;
import java.util.Collection;

/**
 * Layout data of an edge of the layered layout: the edge, its group, the port constraints and
 * port candidates of both ends, and whether it was reversed to point down the layers.
 */
public interface PortContext {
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

    Collection getTargetCandidates();

    byte getEdgeType();

    boolean isReversed();

    /** Same as isReversed: the edge runs against its original direction. */
    default boolean isFlipped() {
        return isReversed();
    }

    boolean isNegated();

    void setMarked(boolean marked);

    boolean isMarked();
}
