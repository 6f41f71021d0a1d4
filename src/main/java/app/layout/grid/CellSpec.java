package app.layout.grid;

/**
 * A row of the partition grid, which layers and nodes may be assigned to.
 */
public class CellSpec extends GridBand {
    public CellSpec(int index) {
        super(index);
    }

    public double getY() {
        return getPosition();
    }

    public double y() {
        return getY();
    }

    public double height() {
        return getHeight();
    }

    public void setY(double y) {
        setPosition(y);
    }

    public double getHeight() {
        return getSize();
    }

    public void setHeight(double height) {
        setSize(height);
    }

    public double getMinHeight() {
        return getMinimumSize();
    }

    /** The space kept free above the row's nodes. */
    public double getTopInset() {
        return getLeadingInset();
    }

    /** The space kept free below the row's nodes. */
    public double getBottomInset() {
        return getTrailingInset();
    }
}
