package app.table;

import app.geom.Point;

/**
 * Stand-in (graph view layer, not rebuilt): a drag handle of the view; its snap line is the painter
 * it was given.
 */
public class Handle {
    private final Painter snapLine;

    public Handle(double innerDistance, Painter snapLine) {
        this.snapLine = snapLine;
    }

    public Painter createSnapLine(HandleContainer hc, Point mouse) {
        return snapLine;
    }
}
