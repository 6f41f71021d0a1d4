package app.layout.routing;

import app.graph.BoolMap;
import app.graph.Edge;
import app.layout.AbstractGraphLayouter;

/**
 * The edges whose bend nodes go to the lane of a corner node (kind 17), as marked in the
 * graph's provider under KEY.
 */
final class LaneFilter {
    static final Object KEY = "app.layout.routing.LaneFilter.KEY";

    private final BoolMap marked;

    private LaneFilter(BoolMap marked) {
        this.marked = marked;
    }

    /** The filter of the graph, or null when the graph marks no edges. */
    static LaneFilter forLayouter(AbstractGraphLayouter graph) {
        BoolMap marked = graph.getDataProvider(KEY);
        return marked == null ? null : new LaneFilter(marked);
    }

    /** Same as forLayouter. */
    static LaneFilter of(AbstractGraphLayouter graph) {
        return forLayouter(graph);
    }

    /** Whether the filter marks edges: a filter of a graph always does. */
    boolean isActive() {
        return marked != null;
    }

    boolean accepts(Edge edge) {
        return marked.getBool(edge);
    }
}
