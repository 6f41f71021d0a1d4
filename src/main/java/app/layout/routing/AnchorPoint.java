package app.layout.routing;

import app.layout.grid.CellSpec;

/**
 * The swimlane (partition column) a node is assigned to. Lanes are ordered by their ids; the
 * computed index is the lane's place in that order.
 */
class AnchorPoint implements Comparable {
    private final Comparable id;
    private int computedIndex;

    AnchorPoint(Comparable id) {
        this.id = id;
    }

    public int getComputedIndex() {
        return computedIndex;
    }

    /** Same as getComputedIndex: the place of the lane. */
    public int rank() {
        return getComputedIndex();
    }

    public void setComputedIndex(int computedIndex) {
        this.computedIndex = computedIndex;
    }

    public int compareTo(Object o) {
        return id.compareTo(((AnchorPoint) o).id);
    }

    /** The columns the lane covers in the given row: its own. */
    public Span spanOf(CellSpec row) {
        return new Span(computedIndex, computedIndex);
    }
}
