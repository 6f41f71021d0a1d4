package app.layout.hierarchic;

import app.layout.AbstractGraphLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the layer constraints between the nodes of a graph for the {@link ConstraintSolver}.
 * A node is named by the object that stands for it (see ConstraintSolver.solve). A distance is
 * counted in layers from the first node down to the second; a weighted constraint also asks the
 * solver to keep that distance small, the more the higher its weight.
 */
public class ConstraintBuilder {
    /** Graph key under which a builder waits for the solver until finish is called. */
    static final Object BUILDER_KEY = "app.layout.hierarchic.ConstraintBuilder.BUILDER_KEY";

    private final AbstractGraphLayouter graph;
    /** Each entry {from, to, distance, weight}: layer(to) - layer(from) >= distance. */
    final List constraints = new ArrayList();
    final List firstLayer = new ArrayList();
    final List lastLayer = new ArrayList();

    ConstraintBuilder(AbstractGraphLayouter graph) {
        this.graph = graph;
    }

    /** The second node lies at least distance layers below the first. */
    public void minDistance(Object from, Object to, int distance) {
        minDistanceWeighted(from, to, distance, 0);
    }

    /** The second node lies at most distance layers below the first. */
    public void maxDistance(Object from, Object to, int distance) {
        maxDistanceWeighted(from, to, distance, 0);
    }

    public void minDistanceWeighted(Object from, Object to, int distance, int weight) {
        constraints.add(new Object[]{from, to, Integer.valueOf(distance), Integer.valueOf(weight)});
    }

    public void maxDistanceWeighted(Object from, Object to, int distance, int weight) {
        constraints.add(new Object[]{to, from, Integer.valueOf(-distance), Integer.valueOf(-weight)});
    }

    /** Both nodes share a layer, the first one before the second. */
    public void addOrder(Object first, Object second) {
        minDistance(first, second, 0);
        maxDistance(first, second, 0);
    }

    /** The second node lies in a layer below the one of the first. */
    public void addSequence(Object first, Object second) {
        minDistance(first, second, 1);
    }

    /** The node lies in the first layer. */
    public void pinLayer(Object node) {
        firstLayer.add(node);
    }

    /** The node lies in the last layer. */
    public void pinLayerEnd(Object node) {
        lastLayer.add(node);
    }

    /** Detaches the builder from its graph; its constraints are dropped. */
    public void finish() {
        graph.removeDataProvider(BUILDER_KEY);
        constraints.clear();
        firstLayer.clear();
        lastLayer.clear();
    }
}
