package app.layout;

/**
 * A label of an edge.
 */
public interface EdgeLabelSpec extends LabelPlacement {
    EdgeLabelStrategy getStyle();

    CellState getFlags();

    /** The model of the label (its style). */
    default EdgeLabelStrategy getModelParameter() {
        return getStyle();
    }

    /** The preferred placement of the label (its flags). */
    default CellState getSide() {
        return getFlags();
    }
}
