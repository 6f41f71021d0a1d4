package app.layout;

import app.geom.Point;

/**
 * Helpers on {@link EdgePath}s.
 */
public class EdgeLayouts {
    /** Turns the path around, for an edge whose direction was reversed: the bends run backwards and the end offsets swap. */
    public static void reverse(EdgePath path) {
        Point source = path.getSourceOffset();
        path.setSourceOffset(path.getTargetOffset());
        path.setTargetOffset(source);
        int n = path.bendCount();
        for (int i = 0, j = n - 1; i < j; i++, j--) {
            Point a = path.getBend(i);
            Point b = path.getBend(j);
            path.setPoint(i, b.getX(), b.getY());
            path.setPoint(j, a.getX(), a.getY());
        }
    }
}
