package app.layout;

/**
 * A layout algorithm: lays out an {@link AbstractGraphLayouter} in place.
 */
public interface LayoutAlgorithm2 {
    /** Data provider key under which callers hand in the selected nodes of a placement run. */
    Object PLACEMENT_KEY = "app.layout.LayoutAlgorithm2.PLACEMENT_KEY";
    /** Data provider key marking the selected edges. */
    Object SELECTED_EDGES = "app.layout.LayoutAlgorithm2.SELECTED_EDGES";

    boolean canLayout(AbstractGraphLayouter graph);

    void doLayout(AbstractGraphLayouter graph);
}
