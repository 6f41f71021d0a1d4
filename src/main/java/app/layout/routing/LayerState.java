package app.layout.routing;

/**
 * Whether the layers of a graph are compacted (see LayerCompactor): the graph holds it under
 * LayoutContext.STATE_KEY. It counts as enabled only between prepare and release.
 */
class LayerState {
    private final boolean enabled;
    private boolean prepared;

    LayerState(boolean enabled) {
        this.enabled = enabled;
    }

    void prepare() {
        prepared = true;
    }

    boolean isEnabled() {
        return enabled && prepared;
    }

    void release() {
        prepared = false;
    }
}
