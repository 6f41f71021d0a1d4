package app.layout.routing;

/**
 * A swimlane of the layered layout. Lanes are ordered by their ids; the computed index is the
 * lane's place in that order.
 */
class BaseNode implements Comparable {
    private final Comparable id;
    private int computedIndex;

    BaseNode(Comparable id) {
        this.id = id;
    }

    public int getComputedIndex() {
        return computedIndex;
    }

    public void setComputedIndex(int computedIndex) {
        this.computedIndex = computedIndex;
    }

    public int compareTo(Object o) {
        return id.compareTo(((BaseNode) o).id);
    }
}
