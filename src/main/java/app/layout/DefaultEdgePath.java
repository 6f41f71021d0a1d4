/*
 * Keeps the bends as Points in a list in the order they were added, and the two end offsets as
 * fields that start null and so put both ends at the node centers.
 */
package app.layout;

import app.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The default {@link EdgePath}: a list of bends, both ends at the node centers.
 */
public class DefaultEdgePath implements EdgePath {
    private final List bends = new ArrayList();
    private Point sourceOffset;
    private Point targetOffset;

    public int bendCount() {
        return bends.size();
    }

    public Point getBend(int index) {
        return (Point) bends.get(index);
    }

    public void addBend(double x, double y) {
        bends.add(new Point(x, y));
    }

    /**
     * Stores a new Point instead of changing the old one, so a Point got earlier from getBend
     * keeps its values. The index must lie in 0..bendCount()-1, or the list throws.
     */
    public void setPoint(int index, double x, double y) {
        bends.set(index, new Point(x, y));
    }

    public void clearBends() {
        bends.clear();
    }

    public Point getSourceOffset() {
        return sourceOffset;
    }

    /**
     * Stores the reference as given; null puts the source end back at the node center, which
     * getSourcePoint then reports as (0, 0).
     */
    public void setSourceOffset(Point offset) {
        this.sourceOffset = offset;
    }

    public Point getTargetOffset() {
        return targetOffset;
    }

    public void setTargetOffset(Point offset) {
        this.targetOffset = offset;
    }
}
