package app.layout;

/**
 * The sides of a node where its edges may attach (a mask of 1 north, 2 south, 4 east, 8 west).
 */
public class PortSpec {
    /** Node key: the node's {@link PortSpec}. */
    public static final Object key = "app.layout.PortSpec.key";
    /** The same key as {@link #key}. */
    public static final Object KEY = key;
    /** The same key as {@link #key}. */
    public static final Object PORT_SPEC_KEY = key;
    public static final PortSpec NORTH = new PortSpec(1);
    public static final PortSpec SOUTH = new PortSpec(2);
    public static final PortSpec EAST = new PortSpec(4);
    public static final PortSpec WEST = new PortSpec(8);

    private final int side;
    private final java.util.List entries = new java.util.ArrayList();

    public PortSpec(int side) {
        this.side = side;
        for (int s = 1; s <= 8; s <<= 1) {
            if ((side & s) != 0) {
                entries.add(new PortEntry(Candidate.create(s), Integer.MAX_VALUE));
            }
        }
    }

    /** The port candidates of the node: one {@link PortEntry} per side, north first, for any number of ends. */
    public java.util.Iterator entries() {
        return entries.iterator();
    }

    /** Same as entries: the entries are {@link PortCapacity}s. */
    public java.util.Iterator candidates() {
        return entries();
    }

    /** Same as entries: the entries are {@link Label}s. */
    public java.util.Iterator labels() {
        return entries();
    }

    public int getSide() {
        return side;
    }
}
