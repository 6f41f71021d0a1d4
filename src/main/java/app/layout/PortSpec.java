package app.layout;

/**
 * The sides of a node where its edges may attach (a mask of 1 north, 2 south, 4 east, 8 west).
 */
public class PortSpec {
    /** Node key: the node's {@link PortSpec}. */
    public static final Object key = "app.layout.PortSpec.key";
    public static final PortSpec NORTH = new PortSpec(1);
    public static final PortSpec SOUTH = new PortSpec(2);
    public static final PortSpec EAST = new PortSpec(4);
    public static final PortSpec WEST = new PortSpec(8);

    private final int side;

    public PortSpec(int side) {
        this.side = side;
    }

    public int getSide() {
        return side;
    }
}
