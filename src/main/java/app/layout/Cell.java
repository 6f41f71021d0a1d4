package app.layout;

import app.geom.OrientedBox;

/**
 * The layout data of a label: its box and its preferred placement.
 */
public class Cell {
    private OrientedBox box;
    private final CellState state;

    public Cell(OrientedBox box) {
        this(box, null);
    }

    public Cell(OrientedBox box, CellState state) {
        this.box = box;
        this.state = state;
    }

    public OrientedBox getBounds() {
        return box;
    }

    /** Same as getState. */
    public CellState state() {
        return getState();
    }

    public CellState getState() {
        return state;
    }

    public OrientedBox getBox() {
        return box;
    }

    public OrientedBox getGeometry() {
        return box;
    }

    public OrientedBox getModel() {
        return box;
    }

    public CellState getDescriptor() {
        return getPlacement();
    }

    /** The preferred placement of the label. */
    public CellState getPlacement() {
        return state;
    }

    /** Gives the label a new box. */
    public void setOrientedBox(OrientedBox box) {
        this.box = box;
    }

    public double getWidth() {
        return box.getWidth();
    }

    public double getHeight() {
        return box.getHeight();
    }
}
