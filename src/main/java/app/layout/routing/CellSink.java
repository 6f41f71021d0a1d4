package app.layout.routing;

import app.graph.Edge;
import app.layout.AbstractGraphLayouter;
import app.layout.Cell;
import app.layout.LabelFlagConstants;

/**
 * Puts the labels of a routed self-loop on its outer side: left of the loop when it runs
 * clockwise round its node, right otherwise.
 */
class CellSink {
    private final EdgeRouter owner;
    private final AbstractGraphLayouter graph;
    private final EdgeInfoMap edgeInfos;

    CellSink(EdgeRouter owner, AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        this.owner = owner;
        this.graph = graph;
        this.edgeInfos = edgeInfos;
    }

    void place(Edge edge, Cell[] cells, boolean clockwise) {
        for (int i = 0; cells != null && i < cells.length; i++) {
            if (cells[i].getState() != null && !cells[i].getState().isFixed()) {
                cells[i].getState().setSide(clockwise ? LabelFlagConstants.FLAG_SIXTEEN : LabelFlagConstants.FLAG_THIRTY_TWO);
            }
        }
    }
}
