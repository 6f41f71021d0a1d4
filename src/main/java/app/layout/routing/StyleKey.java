package app.layout.routing;

/**
 * The routing style of a node's edges.
 */
final class StyleKey {
    static final StyleKey DEFAULT = new StyleKey();
    /** The style a piece of a grouped edge takes over from the edges of its group. */
    static final StyleKey DERIVED = new StyleKey((byte) 1);

    private final byte kind;

    private StyleKey() {
        this((byte) 0);
    }

    private StyleKey(byte kind) {
        this.kind = kind;
    }

    byte kind() {
        return kind;
    }
}
