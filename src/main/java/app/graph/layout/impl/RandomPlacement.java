package app.graph.layout.impl;

import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.util.SeededRandom;

/**
 * Moves each node by a random offset of up to half the range along each axis. Nodes that all lie
 * on one point end up spread over a square of that range.
 */
public class RandomPlacement implements LayoutAlgorithm2 {
    private final SeededRandom random;
    private final double range;

    public RandomPlacement(SeededRandom random, double range) {
        this.random = random;
        this.range = range;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        place(graph, graph.nodes());
    }

    /** Moves the given nodes only. */
    public void place(AbstractGraphLayouter graph, NodeCursor nodes) {
        for (NodeCursor nc = nodes; nc.ok(); nc.next()) {
            graph.moveNode(nc.node(), random.uniform(-range / 2, range / 2), random.uniform(-range / 2, range / 2));
        }
    }
}
