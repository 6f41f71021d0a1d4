package app.layout.routing;

/**
 * Whether the clusters of a graph are still to be laid out level by level (dirty). The graph
 * holds it under LayoutContext.ATTR_KEY; EdgeRouter4 resets it at the start of a run and
 * finishes it, which makes it clean, at the end.
 */
class RouteInfo {
    private boolean dirty = true;
    private boolean running;

    void reset() {
        running = true;
        dirty = true;
    }

    boolean isDirty() {
        return dirty;
    }

    void finish() {
        running = false;
        dirty = false;
    }
}
