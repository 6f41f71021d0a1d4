package app.layout;

/**
 * Data provider keys of the label layout.
 */
public class LayoutKeys {
    /** Edge key: the {@link Cell}s of the edge's labels. */
    public static final Object EDGE_LABELS = "app.layout.LayoutKeys.EDGE_LABELS";
    /** Node key: the {@link Cell}s of the node's labels. */
    public static final Object NODE_LABELS = "app.layout.LayoutKeys.NODE_LABELS";
    /** Label key: true for labels that are left as they are. */
    public static final Object IGNORED = "app.layout.LayoutKeys.IGNORED";
    public static final Object NODE_CELLS = NODE_LABELS;
    public static final Object PORT_CELLS_KEY = NODE_LABELS;
    public static final Object EDGE_CELLS = EDGE_LABELS;
    public static final Object EDGE_CELLS_KEY = EDGE_LABELS;
    public static final Object LABEL_LAYOUT_KEY = EDGE_LABELS;
    /** Graph key: TRUE while the layout routes the edges itself. */
    public static final Object ROUTE_EDGES = "app.layout.LayoutKeys.ROUTE_EDGES";
    /** Node key: the node a node of a copy or a helper graph stands for. */
    public static final Object ORIGINAL_NODE_KEY = "app.layout.LayoutKeys.ORIGINAL_NODE_KEY";
}
