package app.layout;

import app.geom.Rect;
import app.graph.DataProvider;
import app.graph.Node;

/**
 * The space kept free around a node by the layout.
 */
public class Spacing extends app.geom.Insets {
    /**
     * The key of the provider of the spacing of each node: a Spacing, or a number that is kept
     * free on all four sides.
     */
    public static final Object DATA_KEY = "app.layout.Spacing.DATA_KEY";
    /** No space kept free. */
    public static final Spacing NONE = new Spacing(0, 0, 0, 0);

    public Spacing(double top, double left, double bottom, double right) {
        super(top, left, bottom, right);
    }

    /** Whether the graph holds a spacing provider. */
    public static boolean isActive(AbstractGraphLayouter graph) {
        return graph.getDataProvider(DATA_KEY) != null;
    }

    /** The spacing of the node; NONE when the graph holds none for it. */
    public static Spacing of(AbstractGraphLayouter graph, Node v) {
        DataProvider provider = graph.getDataProvider(DATA_KEY);
        Object value = provider == null ? null : provider.get(v);
        if (value instanceof Spacing) {
            return (Spacing) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return new Spacing(d, d, d, d);
        }
        return NONE;
    }

    public static Spacing forNode(AbstractGraphLayouter graph, Node v) {
        return of(graph, v);
    }

    /** The node's box grown by its spacing. */
    public static Rect adjustedLayout(AbstractGraphLayouter graph, Node v) {
        Spacing s = of(graph, v);
        return new Rect(graph.getNodeX(v) - s.left, graph.getNodeY(v) - s.top,
                graph.getNodeWidth(v) + s.left + s.right, graph.getNodeHeight(v) + s.top + s.bottom);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Spacing)) {
            return false;
        }
        Spacing s = (Spacing) o;
        return top == s.top && left == s.left && bottom == s.bottom && right == s.right;
    }

    public int hashCode() {
        return java.util.Objects.hash(top, left, bottom, right);
    }
}
