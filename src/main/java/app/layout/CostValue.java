package app.layout;

/**
 * A port constraint: the side of the node where an edge end attaches (1 north, 2 south, 4 east,
 * 8 west, 0 any side) and whether the end point given before the layout is kept (strong).
 */
public final class CostValue {
    /** A strong constraint on any side: the end stays where it is (e.g. for a graph file). */
    public static final CostValue FIXED = new CostValue((byte) 0, true);

    private final byte side;
    private final boolean strong;

    private CostValue(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    public static CostValue of(byte side) {
        return of(side, false);
    }

    public static CostValue of(byte side, boolean strong) {
        return new CostValue(side, strong);
    }

    public byte getSide() {
        return side;
    }

    public byte getMask() {
        return getSide();
    }

    public boolean isStrong() {
        return strong;
    }

    public boolean getFlag() {
        return isStrong();
    }

    public static CostValue create(byte side) {
        return of(side);
    }

    public static CostValue create(byte side, boolean strong) {
        return of(side, strong);
    }

    /** A strong constraint on a side: the end must be there. */
    public boolean isSatisfied() {
        return strong && side != 0;
    }

    /** Same as isSatisfied. */
    public boolean isForced() {
        return isSatisfied();
    }

    /** Same as isBlocked: no side given. */
    public boolean isForbidden() {
        return isBlocked();
    }

    /** A strong constraint fixes the end at the point it has before the layout. */
    public boolean isFixed() {
        return isStrong();
    }

    /** No side is given (any side), so there is no side to turn or match. */
    public boolean isBlocked() {
        return side == 0;
    }

    /** The port constraint of the edge's source end in the graph (EdgeDataKeys.SOURCE_KEY), or null. */
    public static CostValue sourceCost(AbstractGraphLayouter graph, app.graph.Edge edge) {
        app.graph.BoolMap map = graph.getDataProvider(EdgeDataKeys.SOURCE_KEY);
        return map == null ? null : (CostValue) map.get(edge);
    }

    /** The port constraint of the edge's target end in the graph (EdgeDataKeys.TARGET_KEY), or null. */
    public static CostValue targetCost(AbstractGraphLayouter graph, app.graph.Edge edge) {
        app.graph.BoolMap map = graph.getDataProvider(EdgeDataKeys.TARGET_KEY);
        return map == null ? null : (CostValue) map.get(edge);
    }

    public static CostValue sourcePort(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return sourceCost(graph, edge);
    }

    public static CostValue targetPort(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return targetCost(graph, edge);
    }

    public static CostValue startCostOf(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return sourceCost(graph, edge);
    }

    public static CostValue endCostOf(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return targetCost(graph, edge);
    }

    /** Whether either end of the edge has a port constraint. */
    public static boolean hasCost(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return sourceCost(graph, edge) != null || targetCost(graph, edge) != null;
    }

    /** Whether the end keeps its given point (strong), so the point is the one candidate. */
    public boolean hasWeight() {
        return isStrong();
    }

    /** The side of the constraint, as the side mask of a candidate. */
    public int getWeight() {
        return getSide();
    }

    /** Same as sourceCost. */
    public static CostValue atSource(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return sourceCost(graph, edge);
    }

    /** Same as targetCost. */
    public static CostValue atTarget(AbstractGraphLayouter graph, app.graph.Edge edge) {
        return targetCost(graph, edge);
    }

    public boolean isAtNorth() {
        return side == 1;
    }

    public boolean isAtSouth() {
        return side == 2;
    }

    public boolean isAtEast() {
        return side == 4;
    }

    public boolean isAtWest() {
        return side == 8;
    }

    /** Whether the end keeps its given point (strong). */
    public boolean isEnabled() {
        return isStrong();
    }

    /** East side. */
    public boolean isOuter() {
        return side == 4;
    }

    /** West side. */
    public boolean isInner() {
        return side == 8;
    }

    /** South side. */
    public boolean isCenter() {
        return side == 2;
    }

    /** North side. */
    public boolean isOpposite() {
        return side == 1;
    }

    /** Same as isStrong: the end keeps its exact point. */
    public boolean isExact() {
        return isStrong();
    }

    /** Same as isBlocked. */
    public boolean isUnset() {
        return isBlocked();
    }

    /** North side. */
    public boolean isUpper() {
        return side == 1;
    }

    /** South side. */
    public boolean isLower() {
        return side == 2;
    }

    /** North side: where an edge coming down the layers enters. */
    public boolean isEntering() {
        return side == 1;
    }

    /** South side: where an edge going down the layers leaves. */
    public boolean isExiting() {
        return side == 2;
    }

    /** East side. */
    public boolean isRightSide() {
        return side == 4;
    }

    /** West side. */
    public boolean isLeftSide() {
        return side == 8;
    }

    /** Same as isBlocked: no side given. */
    public boolean isAnySide() {
        return isBlocked();
    }

    public boolean equals(Object o) {
        return o instanceof CostValue && ((CostValue) o).side == side && ((CostValue) o).strong == strong;
    }

    public int hashCode() {
        return side * 2 + (strong ? 1 : 0);
    }
}
