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

    public void setX(double x) {
        setPosition(x);
    }

    public double getWidth() {
        return getSize();
    }

    public void setWidth(double width) {
        setSize(width);
    }

    public double getMinWidth() {
        return getMinimumSize();
    }
}
