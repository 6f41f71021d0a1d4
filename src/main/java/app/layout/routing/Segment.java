package app.layout.routing;

import app.layout.CostValue;

/**
 * A segment of an edge running from its anchor at a node, with the room it takes before and after
 * the anchor's position (CoordinateIndex.isNear).
 */
class Segment {
    private final AnchorRecord anchor;
    private final double extentBefore;
    private final double extentAfter;

    Segment(AnchorRecord anchor, double extentBefore, double extentAfter) {
        this.anchor = anchor;
        this.extentBefore = extentBefore;
        this.extentAfter = extentAfter;
    }

    /** Whether an end with the constraint may lie on the side (1 north, 2 south, 4 east, 8 west): no constraint or any side allows every side. */
    static boolean allowsSide(CostValue constraint, byte side) {
        return constraint == null || constraint.isAnySide() || (constraint.getSide() & side) != 0;
    }

    AnchorRecord getAnchor() {
        return anchor;
    }

    double getExtentBefore() {
        return extentBefore;
    }

    double getExtentAfter() {
        return extentAfter;
    }
}
