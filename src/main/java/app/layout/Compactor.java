package app.layout;

import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.NodeList;

/**
 * Tidies the edge paths after a routing step: drops each bend that repeats the point before it or
 * lies on the straight line between its neighbours (the end points included).
 */
public class Compactor {
    public void doLayout(AbstractGraphLayouter graph) {
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            EdgePath path = graph.getEdgePath(ec.edge());
            NodeList kept = new NodeList();
            Point prev = graph.getSourcePoint(ec.edge());
            for (int i = 0; i < path.bendCount(); i++) {
                Point p = path.getBend(i);
                Point next = i + 1 < path.bendCount() ? path.getBend(i + 1) : graph.getTargetPoint(ec.edge());
                double cross = (p.x - prev.x) * (next.y - prev.y) - (p.y - prev.y) * (next.x - prev.x);
                if (Math.abs(cross) > 1e-9 && !p.equals(prev)) {
                    kept.add(p);
                    prev = p;
                }
            }
            if (kept.size() < path.bendCount()) {
                graph.setInnerBends(ec.edge(), kept);
            }
        }
    }
}
