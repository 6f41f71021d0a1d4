package app.layout;

/**
 * A port constraint: the side of the node where an edge end attaches (1 north, 2 south, 4 east,
 * 8 west, 0 any side) and whether the end point given before the layout is kept (strong).
 */
public final class CostValue {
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

    public boolean equals(Object o) {
        return o instanceof CostValue && ((CostValue) o).side == side && ((CostValue) o).strong == strong;
    }

    public int hashCode() {
        return side * 2 + (strong ? 1 : 0);
    }
}
