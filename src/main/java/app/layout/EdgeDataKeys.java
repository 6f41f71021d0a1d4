package app.layout;

/**
 * Data provider keys of edge data.
 */
public class EdgeDataKeys {
    /** Port constraint ({@link CostValue}) of the source end of each edge. */
    public static final Object SOURCE_KEY = "app.layout.EdgeDataKeys.SOURCE_KEY";
    /** Port constraint ({@link CostValue}) of the target end of each edge. */
    public static final Object TARGET_KEY = "app.layout.EdgeDataKeys.TARGET_KEY";
    /** The same key as {@link #SOURCE_KEY}, as callers that look for fixed ends name it. */
    public static final Object fixedSourceKey = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}. */
    public static final Object fixedTargetKey = TARGET_KEY;
    /** Per-edge data of a layout (e.g. an edge group id) that stages carry over to edges they add. */
    public static final Object EDGE_KEY = "app.layout.EdgeDataKeys.EDGE_KEY";
    /** Per-node data of a layout that stages carry over to nodes they add. */
    public static final Object NODE_KEY = "app.layout.EdgeDataKeys.NODE_KEY";
    /** Source group id of each edge: edges with one id at one source share their route start. */
    public static final Object SOURCE_GROUP_KEY = "app.layout.EdgeDataKeys.SOURCE_GROUP_KEY";
    /** Target group id of each edge: edges with one id at one target share their route end. */
    public static final Object TARGET_GROUP_KEY = "app.layout.EdgeDataKeys.TARGET_GROUP_KEY";
    /** The same key as {@link #SOURCE_KEY}. */
    public static final Object SOURCE_PORT = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}. */
    public static final Object TARGET_PORT = TARGET_KEY;
    /** The same key as {@link #SOURCE_KEY}: the port constraint of the source end. */
    public static final Object SOURCE_CONSTRAINT_KEY = SOURCE_KEY;
    /** The same key as {@link #TARGET_KEY}: the port constraint of the target end. */
    public static final Object TARGET_CONSTRAINT_KEY = TARGET_KEY;
    /** The same key as {@link LayoutKeys#EDGE_LABELS}: the labels of an edge. */
    public static final Object EDGE_LABEL_KEY = LayoutKeys.EDGE_LABELS;
    /** The same key as {@link LayoutKeys#LABEL_LAYOUT_KEY}. */
    public static final Object EDGE_LABEL_SPEC_KEY = LayoutKeys.LABEL_LAYOUT_KEY;
    /** The same key as {@link #SOURCE_GROUP_KEY}. */
    public static final Object SOURCE_GROUP = SOURCE_GROUP_KEY;
    /** The same key as {@link #TARGET_GROUP_KEY}. */
    public static final Object TARGET_GROUP = TARGET_GROUP_KEY;
    /** Edge group id of each edge of a family: the edges of one family start together. */
    public static final Object EDGE_GROUP_KEY = "app.layout.EdgeDataKeys.EDGE_GROUP_KEY";
    /** Family id of the first edge from a family to each of its child groups. */
    public static final Object FAMILY_EDGE_KEY = "app.layout.EdgeDataKeys.FAMILY_EDGE_KEY";
    /** Port constraint (a CostValue) of each edge in a horizontal layout. */
    public static final Object HORIZONTAL_COST_KEY = "app.layout.EdgeDataKeys.HORIZONTAL_COST_KEY";
    /** Port constraint (a CostValue) of each edge in a vertical layout. */
    public static final Object VERTICAL_COST_KEY = "app.layout.EdgeDataKeys.VERTICAL_COST_KEY";
}
