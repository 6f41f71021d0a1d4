package app.layout;

/**
 * A port candidate of an edge end: a side of the node (1 north, 2 south, 4 east, 8 west, as a
 * mask), possibly a point, given as offset from the node center, and whether it is strong (must be
 * kept).
 */
public class Candidate {
    /** Edge key: a collection of the {@link Candidate}s the source end may take. */
    public static final Object SOURCE_KEY = "app.layout.Candidate.SOURCE_KEY";
    /** Edge key: a collection of the {@link Candidate}s the target end may take. */
    public static final Object TARGET_KEY = "app.layout.Candidate.TARGET_KEY";
    /** The same key as {@link #SOURCE_KEY}. */
    public static final Object sourceKey = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}. */
    public static final Object targetKey = TARGET_KEY;
    /** The same key as {@link #SOURCE_KEY}. */
    public static final Object SOURCE_CONSTRAINT_KEY = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}. */
    public static final Object TARGET_CONSTRAINT_KEY = TARGET_KEY;

    /** The same key as {@link #SOURCE_KEY}. */
    public static final Object SOURCE_LIST_KEY = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}. */
    public static final Object TARGET_LIST_KEY = TARGET_KEY;

    /** The same key as {@link #SOURCE_KEY}: the candidates of the first end of an edge. */
    public static final Object FIRST = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}: the candidates of the second end of an edge. */
    public static final Object SECOND = TARGET_KEY;

    private final boolean point;
    private final double x;
    private final double y;
    private final int side;
    private final boolean strong;

    private Candidate(boolean point, double x, double y, int side, boolean strong) {
        this.point = point;
        this.x = x;
        this.y = y;
        this.side = side;
        this.strong = strong;
    }

    /** A candidate at the given point on the given side. */
    public static Candidate of(double x, double y, int side) {
        return create(x, y, side);
    }

    /** A candidate anywhere on the side of the constraint, as strong as the constraint. */
    public static Candidate of(CostValue cost) {
        return create(cost);
    }

    public static Candidate create(CostValue cost) {
        return create(cost.getSide(), cost.isStrong());
    }

    public static Candidate create(int side) {
        return create(side, false);
    }

    public static Candidate create(int side, boolean strong) {
        return new Candidate(false, 0, 0, side, strong);
    }

    public static Candidate create(double x, double y, int side) {
        return create(x, y, side, false);
    }

    public static Candidate create(double x, double y, int side, boolean strong) {
        return new Candidate(true, x, y, side, strong);
    }

    public boolean hasPoint() {
        return point;
    }

    /** A candidate with a point is fixed to it. */
    public boolean isFixed() {
        return hasPoint();
    }

    /** Whether the candidate is bound to a point: {@link #isFixed()}. */
    public boolean isRestricted() {
        return isFixed();
    }

    /** Only a candidate with a point is placed at one. */
    public boolean isActive() {
        return hasPoint();
    }

    public double getDx() {
        return getX();
    }

    public double getDy() {
        return getY();
    }

    public boolean isStrong() {
        return strong;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getSides() {
        return side;
    }

    /*
     * The values are given in the drawing's frame; the orientation stage turns points and sides
     * into the core's frame itself, so they come out as given for every orientation.
     */

    public double getXOffset(byte orientation) {
        return x;
    }

    public double getYOffset(byte orientation) {
        return y;
    }

    /** Same as getXOffset(orientation); the index does not change it. */
    public double getXOffset(byte orientation, int index) {
        return getXOffset(orientation);
    }

    public double getYOffset(byte orientation, int index) {
        return getYOffset(orientation);
    }

    /** The constraint of the candidate: its sides, strong when the candidate is fixed or strong. */
    public CostValue toCostValue(byte orientation) {
        return CostValue.of((byte) side, isFixed() || strong);
    }

    /** Same as hasPoint: only a candidate with a point has values to compare. */
    public boolean hasValue() {
        return hasPoint();
    }

    /** The y offset in steps of the gap, so points closer than the gap tie. */
    public int firstValue(byte orientation, int gap) {
        return (int) Math.floor(getYOffset(orientation) / Math.max(1, gap));
    }

    /** The x offset in steps of the gap. */
    public int secondValue(byte orientation, int gap) {
        return (int) Math.floor(getXOffset(orientation) / Math.max(1, gap));
    }

    /** The cost of taking the candidate: the same (0) for all, so the first one found wins a tie. */
    public double getCost() {
        return 0;
    }

    /** Same as getCost. */
    public double cost() {
        return getCost();
    }

    /** Same as toCostValue. */
    public CostValue valueAt(byte orientation) {
        return toCostValue(orientation);
    }

    /** Same as getXOffset. */
    public double xAt(byte orientation) {
        return getXOffset(orientation);
    }

    /** Same as getYOffset. */
    public double yAt(byte orientation) {
        return getYOffset(orientation);
    }

    /** The type of the candidate: its sides. */
    public int getType() {
        return getSides();
    }

    /** The x offset, along which candidates on the north or south side follow each other. */
    public int getDirection() {
        return (int) x;
    }

    /** The y offset, along which candidates on the east or west side follow each other. */
    public int getOffset() {
        return (int) y;
    }

    /** The sides of the candidate in the frame of the graph (the orientation stage turns them). */
    public int getSide(AbstractGraphLayouter graph) {
        return getSides();
    }

    /** The absolute x of a candidate with a point, at the given node of the graph. */
    public double getX(AbstractGraphLayouter graph, app.graph.Node node) {
        return graph.getNodeCenterX(node) + getXOffset((byte) 0);
    }

    /** The absolute y of a candidate with a point, at the given node of the graph. */
    public double getY(AbstractGraphLayouter graph, app.graph.Node node) {
        return graph.getNodeCenterY(node) + getYOffset((byte) 0);
    }

    /** Whether the candidate lies on one of the sides of the mask. */
    public boolean hasSide(int mask) {
        return (side & mask) != 0;
    }
}
