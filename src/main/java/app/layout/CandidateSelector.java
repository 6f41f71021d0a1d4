package app.layout;

import app.geom.Point;
import app.graph.NodeList;

import java.util.Iterator;

/**
 * Picks among label candidates.
 */
public class CandidateSelector {
    /**
     * The candidate whose anchor lies nearest to the given point; the first one on ties, null for
     * an empty list.
     */
    public static LayoutNode findBest(NodeList candidates, Point anchor) {
        LayoutNode best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            LayoutNode candidate = (LayoutNode) it.next();
            Point p = candidate.getOrientedBox().getAnchor();
            double d = Math.hypot(p.x - anchor.x, p.y - anchor.y);
            if (d < bestDistance) {
                best = candidate;
                bestDistance = d;
            }
        }
        return best;
    }
}
