/*
 * Holds a box as one corner and a size in four plain fields, all changed only by the second
 * constructor and the two setters.
 */
package app.layout;

/**
 * The default {@link NodeBox}: a box of size 30x30 at the origin unless given otherwise.
 */
public class DefaultNodeBounds implements NodeBox {
    /**
     * x and y are the corner with the smallest coordinates. EdgeState's side test reads getY() as
     * the north edge and getX() + getWidth() as the east edge.
     */
    private double x;
    private double y;
    private double width = 30;
    private double height = 30;

    public DefaultNodeBounds() {
    }

    public DefaultNodeBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The corner stays fixed, so resizing moves the center by half the change. For example, going
     * from 30 to 50 wide moves the center 10 to the right.
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
