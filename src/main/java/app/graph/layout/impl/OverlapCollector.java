package app.graph.layout.impl;

import app.geom.PairVisitor;
import app.graph.Callback;

/**
 * Collects the overlapping pairs of NodeBounds in which some node may move, and marks their
 * movable nodes in the given map.
 */
class OverlapCollector implements PairVisitor, PairHandler {
    private final Callback orderings;
    private final ChangeTracker tracker = new ChangeTracker(this);

    OverlapCollector(Callback orderings) {
        this.orderings = orderings;
    }

    public void visit(Object a, Object b) {
        tracker.visit(a, b);
    }

    public void handle(Element a, Element b) {
        mark((NodeBounds) a);
        mark((NodeBounds) b);
    }

    private void mark(NodeBounds bounds) {
        if (!bounds.isFixed()) {
            orderings.setBool(bounds.getNode(), true);
        }
    }

    boolean hasOverlaps() {
        return tracker.isChanged();
    }
}
