package app.layout.grid;

/**
 * A column or a row of the partition grid: its index, position, size and minimum size.
 */
public abstract class GridBand {
    private final int index;
    private double position;
    private double size;
    private double minimumSize;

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
}
