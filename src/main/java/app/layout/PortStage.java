package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * The port stage: applies the port constraints under {@link EdgeDataKeys#SOURCE_KEY} and
 * {@link EdgeDataKeys#TARGET_KEY} to the core's result. A strong constraint keeps the end point
 * that the edge had before the layout; a weak one puts the end in the middle of its side, unless
 * the core put it on that side.
 */
public class PortStage extends AbstractLayoutStage {
    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        BoolMap sources = graph.getDataProvider(EdgeDataKeys.SOURCE_KEY);
        BoolMap targets = graph.getDataProvider(EdgeDataKeys.TARGET_KEY);
        Map kept = new HashMap();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            kept.put(e, new Point[] {graph.getSourceOffset(e), graph.getTargetOffset(e)});
        }
        delegateLayout(graph);
        if (sources == null && targets == null) {
            return;
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Point[] old = (Point[]) kept.get(e);
            CostValue sc = sources == null ? null : (CostValue) sources.get(e);
            if (sc != null) {
                graph.setSourceOffset(e, offset(graph, e.source(), sc, old == null ? null : old[0], graph.getSourceOffset(e)));
            }
            CostValue tc = targets == null ? null : (CostValue) targets.get(e);
            if (tc != null) {
                graph.setTargetOffset(e, offset(graph, e.target(), tc, old == null ? null : old[1], graph.getTargetOffset(e)));
            }
        }
    }

    private static Point offset(AbstractGraphLayouter graph, Node v, CostValue c, Point old, Point now) {
        if (c.isStrong() && old != null) {
            return old;
        }
        double w = graph.getNodeWidth(v) / 2.0;
        double h = graph.getNodeHeight(v) / 2.0;
        if (now != null && (c.getSide() == 1 && now.getY() == -h || c.getSide() == 2 && now.getY() == h
                || c.getSide() == 4 && now.getX() == w || c.getSide() == 8 && now.getX() == -w)) {
            return now;
        }
        switch (c.getSide()) {
            case 1:
                return new Point(0, -h);
            case 2:
                return new Point(0, h);
            case 4:
                return new Point(w, 0);
            case 8:
                return new Point(-w, 0);
            default:
                return old;
        }
    }
}
