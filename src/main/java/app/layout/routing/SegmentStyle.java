package app.layout.routing;

/**
 * The routing view of the data of an edge: the group keys at its start and end (in its current
 * direction), whether it still points its original way, and its bend style.
 */
interface SegmentStyle {
    Object startKey();

    Object endKey();

    boolean isForward();

    /** The port constraint at the target end (NodeSideAccessor). */
    app.layout.CostValue getLayerInfo();

    /** The port constraint at the source end. */
    app.layout.CostValue getOppositeLayerInfo();

    /** The bend style, or null for plain bends. */
    BendStyle bend();
}
