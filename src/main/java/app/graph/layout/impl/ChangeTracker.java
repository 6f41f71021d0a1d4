package app.graph.layout.impl;

/** Tracks changes during visitation and passes each visited pair to a given
 * target unless both elements are fixed.
 */
class ChangeTracker implements app.geom.PairVisitor {
    private final PairHandler target;
    private boolean changed;

    ChangeTracker(PairHandler target) {
        super();
        this.target = target;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void visit(Object objectA, Object objectB) {
        final Element a = (Element) objectA;
        final Element b = (Element) objectB;

        // Pairs of two fixed elements are skipped and leave changed as it is.
        if ((a.isFixed() == true) && (b.isFixed() == true)) {
            return;
        }

        target.handle(a, b);
        // changed is never reset, so it tells whether any pair was handled since construction.
        changed = true;
    }
}
