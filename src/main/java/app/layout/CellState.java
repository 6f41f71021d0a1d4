package app.layout;

/**
 * The preferred placement of an edge label, coded in a byte: the position along the edge in the
 * low bits ({@link LabelFlagConstants#FLAG_MASK_LOW}: 1 at the source, 2 at the target, 4 in the
 * middle) and the options in the high bits ({@link LabelFlagConstants#FLAG_MASK_HIGH}; 8 = flipped
 * to the other side of the edge, 16 = fixed: the label keeps its box).
 */
public class CellState implements LabelFlagConstants {
    private byte position;
    private final byte options;

    private CellState(byte flags) {
        this.position = (byte) (flags & FLAG_MASK_LOW);
        this.options = (byte) (flags & FLAG_MASK_HIGH);
    }

    /** The side of the edge, seen along it: 0 any, 16 left, 32 right. */
    private byte side;
    /** The angle of the label against the direction of the edge; 0 when none is given. */
    private double angle;

    /** A copy of the placement, to be changed apart from it. */
    public CellState(CellState source) {
        this.position = source.position;
        this.options = source.options;
        this.side = source.side;
        this.angle = source.angle;
    }

    public boolean isAtSource() {
        return position == FLAG_ONE;
    }

    public boolean isAtTarget() {
        return position == FLAG_TWO;
    }

    public boolean isStart() {
        return isAtSource();
    }

    /** Whether no position along the edge is asked for. */
    public boolean isFree() {
        return position == 0;
    }

    /** Same as isAtSource: joined to the source end. */
    public boolean isJoined() {
        return isAtSource();
    }

    /** Whether the label lies on the edge itself, neither left nor right of it. */
    public boolean isSymmetric() {
        return side == 0;
    }

    /** Whether the label lies left of the edge, seen along it. */
    public boolean isMirrored() {
        return side == FLAG_SIXTEEN;
    }

    /** Whether the label lies right of the edge, seen along it. */
    public boolean isTrailing() {
        return side == FLAG_THIRTY_TWO;
    }

    /** The distance kept between the label and its edge: none. */
    public double getMargin() {
        return 0;
    }

    /** Same as isAtTarget. */
    public boolean isEnd() {
        return isAtTarget();
    }

    /** Whether the label lies in the middle of the edge. */
    public boolean isCenter() {
        return position == FLAG_FOUR;
    }

    public void setPlacement(byte position) {
        this.position = (byte) (position & FLAG_MASK_LOW);
    }

    public boolean isSideRelativeToFlow() {
        return side != 0;
    }

    public boolean isLeftOfEdge() {
        return side == FLAG_SIXTEEN;
    }

    public boolean isRightOfEdge() {
        return side == FLAG_THIRTY_TWO;
    }

    public void setSide(byte side) {
        this.side = side;
    }

    public boolean isAngleRelativeToFlow() {
        return angle != 0;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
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

    public boolean isFixed() {
        return (options & FLAG_SIXTEEN) != 0;
    }
}
