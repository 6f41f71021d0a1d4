package app.graph.layout.impl;

import app.layout.AbstractGraphLayouter;

/**
 * Lays out a graph in one go, e.g. a layouter's doLayout (LayoutScheduler).
 */
public interface LayoutHost {
    void doLayout(AbstractGraphLayouter graph);
}
