/*
 * Layout stage based on NodeIndex whose apply hook ignores its graph and edges; the constructor
 * passes only the algorithm to the superclass.
 */
package app.layout2;

import app.graph.EdgeList;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.layout.grouping.NodeIndex;

/**
 * Stage whose edge hook does nothing.
 */
class NoopStage extends  NodeIndex {
    NoopStage(LayoutContext2 context, LayoutAlgorithm2 algorithm) {
        super(algorithm);
    }

    /**
     * Do nothing
     */
    protected void apply(AbstractGraphLayouter graph, EdgeList edges) {
        
    }
}
