package app.layout.grid;

/**
 * A column of the partition grid.
 */
public class GroupRectangle extends GridBand {
    public GroupRectangle(int index) {
        super(index);
    }

    public double getX() {
        return getPosition();
    }

    public double x() {
        return getX();
    }

    public double width() {
        return getWidth();
    }

    public void setX(double x) {
        setPosition(x);
    }

    public double getWidth() {
        return getSize();
    }

    public void setWidth(double width) {
        setSize(width);
    }

    /** How closely the nodes of the column are packed, 0 (loosely) to 1: loosely. */
    public double getTightness() {
        return 0;
    }

    public double getMinWidth() {
        return getMinimumSize();
    }

    /** The space kept free left of the column's nodes. */
    public double getLeftInset() {
        return getLeadingInset();
    }

    /** The space kept free right of the column's nodes. */
    public double getRightInset() {
        return getTrailingInset();
    }
}
