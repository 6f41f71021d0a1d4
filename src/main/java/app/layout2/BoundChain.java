/*
 * Holds an ordered list of complete RoutingBound objects and moves a LayoutContext host to
 * coordinates taken from one selected bound. Each shift method picks a bound by index, optionally
 * scales it by MAX_OFFSET, and passes it to an apply method. The apply method sets either the
 * host's x (from the bound's min or max X) or its y (from the bound's min or max Y), keeping the
 * other coordinate as read from the host. The segment getters build Bounds from one bound
 * coordinate plus the host's current position.
 */
package app.layout2;

import app.geom.Bounds;
import app.table.ConstantTable;

import java.util.ArrayList;
import java.util.List;

/**
 Chain of routing bounds that moves its layout context to their coordinates.
 */
abstract class BoundChain {

	/**
     * Amount by which a bound is scaled when requested.
     */
    static final double MAX_OFFSET = 20d;

    static final int KIND_START = 0;
    static final int KIND_END = 1;
    static final int KIND_LEFT = 2;
    static final int KIND_RIGHT = 3;

    /**
     * Contains only RoutingBound entries, which getBound casts; indexes follow the order of
     * addBound calls.
     */
    protected List bounds = new ArrayList();

    protected LayoutContext host;

    protected BoundChain(LayoutContext host) {
        this.host = host;
    }

    void addBound(RoutingBound rb) {
        long key = LAYOUT_KEY ^ 0x28d3e0147a0bL;
        // Incomplete bounds are rejected before storing, so every entry later read by index is
        // complete.
        if (!rb.isComplete()) {
            throw new IllegalArgumentException(
                    "RoutingBound is not complete " + rb);
        }
        bounds.add(rb);
    }

    RoutingBound getBound(int index) {
        return (RoutingBound) bounds.get(index);
    }

    /**
     * With scale false the stored bound is used as is; with true the result of scaled(MAX_OFFSET)
     * is used for this call only, and the list entry is not replaced.
     */
    private RoutingBound getScaledBound(int index, boolean scale) {
        RoutingBound rb = getBound(index);
        if (scale) {
            rb = rb.scaled(MAX_OFFSET);
        }
        return rb;
    }

    int boundCount() {
        return bounds.size();
    }

    public Bounds getLeftSegment(int corner) {
        return makeLeftSegment(getBound(corner));
    }

    /**
     * Combines the bound's min Y with the host's current y and x, so the result depends on where
     * the host stands at call time.
     */
    private Bounds makeLeftSegment(RoutingBound rb) {
        return
                new Bounds(rb.getMinY(), getRightCoordinate(),
                               getLeftCoordinate());
    }

    public Bounds getRightSegment(int corner) {
        return makeRightSegment(getBound(corner));
    }

    private Bounds makeRightSegment(RoutingBound rb) {
        return
                new Bounds(getRightCoordinate(), rb.getMaxY(),
                               getLeftCoordinate());
    }

    void shiftTop(int corner) {
        applyBottomBound(getScaledBound(corner,false));
    }

    void shiftBottom(int corner, boolean siblings) {
        applyBottomBound(getScaledBound(corner, siblings));
    }


    /**
     * Only the host's x changes, to the bound's min X; y is read back from the host and kept.
     */
    void applyBottomBound(RoutingBound rb){
        setBottomCoordinate(rb.getMinX());
    }

    void shiftLeft(int corner) {
        applyRightBound(getScaledBound(corner, false));
    }

    void shiftRightScaled(int corner, boolean siblings) {
        applyRightBound(getScaledBound(corner, siblings));
    }

    /**
     * Only the host's x changes, to the bound's max X; y is kept.
     */
    void applyRightBound(RoutingBound rb){
        setBottomCoordinate(rb.getMaxX());
    }

    void shiftRight(int corner) {
        applyTopBound(getScaledBound(corner, false));
    }

    void shiftLeftScaled(int corner, boolean siblings) {
        applyTopBound(getScaledBound(corner, siblings));
    }

    /**
     * Only the host's y changes, to the bound's min Y; x is kept.
     */
    void applyTopBound(RoutingBound rb){
        setTopCoordinate(rb.getMinY());
    }


    void shiftDown(int corner) {
        applyLeftBound(getScaledBound(corner, false));
    }

    void shiftDownScaled(int corner, boolean siblings) {
        applyLeftBound(getScaledBound(corner, siblings));
    }


    /**
     * Only the host's y changes, to the bound's max Y; x is kept.
     */
    void applyLeftBound(RoutingBound rb){
        setTopCoordinate(rb.getMaxY());
    }





    /**
     * Passes the host's current x back in, so moveTo changes y alone.
     */
    private void setTopCoordinate(double x) {
        host.moveTo(getLeftCoordinate(),x);
    }


    private void setBottomCoordinate(double x) {
        host.moveTo(x,getRightCoordinate());
    }

    /**
     * Reads the host's x, while getRightCoordinate reads its y; every coordinate method needs a
     * non-null host.
     */
    protected double getLeftCoordinate() {
        return host.getX();
    }

    protected double getRightCoordinate() {
        return host.getY();
    }

    private static final long LAYOUT_KEY = ConstantTable.wrap(
            8070282420091452125L, -1361568938144818375L, null).step(239233765147004L);
}
