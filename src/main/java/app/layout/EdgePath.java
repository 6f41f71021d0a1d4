package app.layout;

import app.geom.Point;

/**
 * The path of an edge: its bends in absolute coordinates and its two end points as offsets from the
 * centers of the end nodes (null means the center).
 */
public interface EdgePath {
    int bendCount();

    Point getBend(int index);

    void addBend(double x, double y);

    void setPoint(int index, double x, double y);

    void clearBends();

    Point getSourceOffset();

    void setSourceOffset(Point offset);

    Point getTargetOffset();

    void setTargetOffset(Point offset);

    default int size() {
        return bendCount();
    }

    default Point get(int index) {
        return getBend(index);
    }

    /** Removes the bends. */
    default void clear() {
        clearBends();
    }

    /** Sets the source offset. */
    default void add(Point offset) {
        setSourceOffset(offset);
    }

    /** Sets the target offset. */
    default void addLast(Point offset) {
        setTargetOffset(offset);
    }

    default void addPoint(double x, double y) {
        addBend(x, y);
    }

    default Point pointAt(int index) {
        return getBend(index);
    }

    default void setPointAt(int index, double x, double y) {
        setPoint(index, x, y);
    }

    default void append(double x, double y) {
        addBend(x, y);
    }

    /** Same as getSourcePoint. */
    default Point sourcePoint() {
        return getSourcePoint();
    }

    /** Same as getTargetPoint. */
    default Point targetPoint() {
        return getTargetPoint();
    }

    default int pointCount() {
        return bendCount();
    }

    default int getPointCount() {
        return bendCount();
    }

    default Point getPoint(int index) {
        return getBend(index);
    }

    /** The source offset; (0, 0) when the end is at the center. */
    default Point getSourcePoint() {
        Point p = getSourceOffset();
        return p != null ? p : new Point(0, 0);
    }

    default void setSourcePoint(Point offset) {
        setSourceOffset(offset);
    }

    /** The target offset; (0, 0) when the end is at the center. */
    default Point getTargetPoint() {
        Point p = getTargetOffset();
        return p != null ? p : new Point(0, 0);
    }

    default void setTargetPoint(Point offset) {
        setTargetOffset(offset);
    }

    /** The bends, in order. */
    default app.graph.NodeList getPoints() {
        app.graph.NodeList points = new app.graph.NodeList();
        for (int i = 0; i < bendCount(); i++) {
            points.add(getBend(i));
        }
        return points;
    }

    /** Appends the bends of the other path. */
    default void append(EdgePath other) {
        for (int i = 0; i < other.bendCount(); i++) {
            addBend(other.getBend(i).getX(), other.getBend(i).getY());
        }
    }

    /** Appends the points as bends. */
    default void addAll(java.util.Collection points) {
        for (Object p : points) {
            addBend(((Point) p).getX(), ((Point) p).getY());
        }
    }
}
