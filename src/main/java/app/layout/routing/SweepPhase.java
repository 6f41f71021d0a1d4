package app.layout.routing;

import app.layout.AbstractGraphLayouter;

/**
 * A phase of the layered layout that works on the filled layers: applyPhase is its entry,
 * runPhase the sweep it is built on.
 */
public interface SweepPhase {
    void applyPhase(AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info, LayoutOperations ops);

    void runPhase(AbstractGraphLayouter layouter, NodeTable table, EdgeInfoMap info, LayoutOperations ops);
}
