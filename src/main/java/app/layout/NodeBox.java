/*
 * Reads and resizes a node's box; implementers supply only the four getters and two setters, since
 * the short-named accessors below forward to those getters.
 */
package app.layout;

/**
 * The box of a node: top-left corner and size.
 */
public interface NodeBox {
    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setLocation(double x, double y);

    void setSize(double width, double height);

    default double x() {
        return getX();
    }

    default double y() {
        return getY();
    }

    default double width() {
        return getWidth();
    }

    default double height() {
        return getHeight();
    }
}
