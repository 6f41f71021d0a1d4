package app.layout;

/**
 * A port candidate of an edge end: a side of the node (1 north, 2 south, 4 east, 8 west, as a
 * mask) and possibly a point, given as offset from the node center.
 */
public class Candidate {
    /** Edge key: the {@link Candidate} of the source end. */
    public static final Object sourceKey = "app.layout.Candidate.sourceKey";
    /** Edge key: the {@link Candidate} of the target end. */
    public static final Object targetKey = "app.layout.Candidate.targetKey";

    private final boolean point;
    private final double x;
    private final double y;
    private final int side;

    private Candidate(boolean point, double x, double y, int side) {
        this.point = point;
        this.x = x;
        this.y = y;
        this.side = side;
    }

    /** A candidate at the given point on the given side. */
    public static Candidate of(double x, double y, int side) {
        return new Candidate(true, x, y, side);
    }

    /** A candidate anywhere on the side of the constraint. */
    public static Candidate of(CostValue cost) {
        return new Candidate(false, 0, 0, cost.getSide());
    }

    public boolean hasPoint() {
        return point;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** Whether the candidate lies on one of the sides of the mask. */
    public boolean hasSide(int mask) {
        return (side & mask) != 0;
    }
}
