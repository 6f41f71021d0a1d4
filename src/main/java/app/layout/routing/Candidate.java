package app.layout.routing;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;

/**
 * The node sizes a lane path is costed with (LaneCostModel): a node reaches as far along the
 * path as it is high and takes as much room across it as it is wide.
 */
class Candidate {
    private final AbstractGraphLayouter graph;

    Candidate(AbstractGraphLayouter graph) {
        this.graph = graph;
    }

    static double peakOf(Candidate candidate, Node node) {
        return candidate.graph.getNodeHeight(node);
    }

    static double totalOf(Candidate candidate, Node node) {
        return candidate.graph.getNodeWidth(node);
    }
}
