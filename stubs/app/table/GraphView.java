package app.table;

/**
 * Stand-in (graph view layer, not rebuilt): the zoomable view, here only its scale.
 */
public class GraphView {
    private final double scale;

    public GraphView(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }
}
