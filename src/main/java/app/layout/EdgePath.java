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
}
