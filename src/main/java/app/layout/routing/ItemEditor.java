package app.layout.routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.AbstractLayoutStage;
import app.layout.EdgePath;

import java.util.Random;

/**
 * The edge-route stage: after the core, gives every edge between two distinct nodes an orthogonal
 * route with one bend, from the center of the source to the center of the target. Whether the
 * route leaves horizontally or vertically is drawn from a random source with the given seed.
 */
public class ItemEditor extends AbstractLayoutStage {
    private long seed;

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        delegateLayout(graph);
        Random random = new Random(seed);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.isSelfLoop()) {
                continue;
            }
            Point s = graph.getNodeCenter(e.source());
            Point t = graph.getNodeCenter(e.target());
            EdgePath path = graph.getEdgePath(e);
            path.clearBends();
            path.setSourceOffset(null);
            path.setTargetOffset(null);
            if (s.getX() != t.getX() && s.getY() != t.getY()) {
                if (random.nextBoolean()) {
                    path.addBend(t.getX(), s.getY());
                } else {
                    path.addBend(s.getX(), t.getY());
                }
            }
        }
    }
}
