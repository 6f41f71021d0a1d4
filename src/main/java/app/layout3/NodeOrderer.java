package app.layout3;

import app.layout.AbstractGraphLayouter;
import app.graph.Callback;
import app.graph.EdgeList;

/**
 * Assigns ranks to the nodes of a graph.
 */
public interface NodeOrderer {

    /**
     * The graph's nodes receive ranks, which use the given ranks map.
     */
    int assignRank(final AbstractGraphLayouter graph,
                         Callback ranks,
                         EdgeList isDummyLayer);

}
