package app.layout;

/**
 * The preferred placement of an edge label, coded in a byte: the position along the edge in the
 * low bits ({@link LabelFlagConstants#FLAG_MASK_LOW}: 1 at the source, 2 at the target, 4 in the
 * middle) and the options in the high bits ({@link LabelFlagConstants#FLAG_MASK_HIGH}; 8 = flipped
 * to the other side of the edge).
 */
public class CellState implements LabelFlagConstants {
    private final byte position;
    private final byte options;

    private CellState(byte flags) {
        this.position = (byte) (flags & FLAG_MASK_LOW);
        this.options = (byte) (flags & FLAG_MASK_HIGH);
    }

    public static CellState of(byte flags) {
        return new CellState(flags);
    }

    public byte position() {
        return position;
    }

    public byte options() {
        return options;
    }

    public boolean isFlipped() {
        return (options & FLAG_EIGHT) != 0;
    }
}
