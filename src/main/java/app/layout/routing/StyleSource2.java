package app.layout.routing;

import app.geom.ShapeInfo;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Graph;
import app.layout.AbstractGraphLayouter;
import app.layout.Cell;
import app.layout.LayoutKeys;

/**
 * The label cells of the edges of a graph (LayoutKeys.EDGE_LABELS) as the self-loop routing reads
 * them.
 */
class StyleSource2 {
    private final BoolMap labels;

    private StyleSource2(BoolMap labels) {
        this.labels = labels;
    }

    static StyleSource2 of(Graph graph) {
        return new StyleSource2(graph.getDataProvider(LayoutKeys.EDGE_LABELS));
    }

    /** The label cells of the edge, null for none. */
    Cell[] cellsOf(AbstractGraphLayouter graph, Edge edge) {
        return labels == null ? null : (Cell[]) labels.get(edge);
    }

    /** Whether the path runs against the edge's original direction, so its labels read the other way. */
    boolean isReversed(Edge edge, ShapeInfo path, EdgeInfoMap edgeInfos) {
        PortContext data = edgeInfos.getEdgeData(edge);
        return data != null && data.isReversed();
    }
}
