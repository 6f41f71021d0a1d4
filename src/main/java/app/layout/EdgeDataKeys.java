package app.layout;

/**
 * Data provider keys of edge data.
 */
public class EdgeDataKeys {
    /** Port constraint ({@link CostValue}) of the source end of each edge. */
    public static final Object SOURCE_KEY = "app.layout.EdgeDataKeys.SOURCE_KEY";
    /** Port constraint ({@link CostValue}) of the target end of each edge. */
    public static final Object TARGET_KEY = "app.layout.EdgeDataKeys.TARGET_KEY";
}
