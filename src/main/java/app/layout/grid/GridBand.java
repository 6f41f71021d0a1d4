package app.layout.grid;

/**
 * A column or a row of the partition grid: its index, position, size, minimum size and the space
 * kept free before and after its nodes.
 */
public abstract class GridBand {
    private final int index;
    private double position;
    private double size;
    private double minimumSize;
    private double leadingInset;
    private double trailingInset;

    GridBand(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getMinimumSize() {
        return minimumSize;
    }

    public void setMinimumSize(double minimumSize) {
        this.minimumSize = minimumSize;
    }

    /** The space kept free before the band's nodes. */
    public double getLeadingInset() {
        return leadingInset;
    }

    /** The space kept free after the band's nodes. */
    public double getTrailingInset() {
        return trailingInset;
    }
}
