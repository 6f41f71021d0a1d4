package app.layout3;

import app.graph.Callback;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * Each hook receives the layouter and two callbacks. selectNode picks a node for the given edge.
 */
interface PlacementStrategy {
    void initPositions(AbstractGraphLayouter graphLayouter, Callback callback, Callback callback2);

    Node selectNode(AbstractGraphLayouter graphLayouter, Edge edge, Callback callback, Callback callback2);

    void adjust(AbstractGraphLayouter graphLayouter, Callback callback, Callback callback2);
}
