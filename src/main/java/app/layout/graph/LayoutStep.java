package app.layout.graph;

/**
 * A layout run in slices of time: start, then tick as often as wanted, then finish.
 */
public interface LayoutStep {
    void start();

    /** Runs the layout for at most the given milliseconds. */
    void tick(long time);

    void finish();
}
