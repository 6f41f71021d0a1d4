package app.layout.routing;

/**
 * A swimlane given by the user for the nodes of the layered layout.
 */
class BaseNode extends AnchorPoint {
    /** Whether the layout made the lane (from a partition column) rather than the user. */
    boolean generated;
    double minimumSize;
    double leadingInset;
    double trailingInset;
    /** How closely the nodes of the lane are packed, 0 to 1. */
    double tightness;

    BaseNode(Comparable id) {
        super(id);
    }

    void setGenerated(boolean generated) {
        this.generated = generated;
    }

    void setMinimumSize(double minimumSize) {
        this.minimumSize = minimumSize;
    }

    void setLeadingInset(double leadingInset) {
        this.leadingInset = leadingInset;
    }

    void setTrailingInset(double trailingInset) {
        this.trailingInset = trailingInset;
    }

    void setTightness(double tightness) {
        this.tightness = tightness;
    }
}
