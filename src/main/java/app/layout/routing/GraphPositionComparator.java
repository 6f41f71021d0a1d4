/*
 * Orders nodes by the x coordinate of their centers as reported by the layouter, smaller first;
 * nodes whose centers are equal compare as 0.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;
import app.graph.Node;
import java.util.Comparator;

class GraphPositionComparator implements Comparator {
    private final AbstractGraphLayouter graph;
    private final PositionSorter positionSorter;

    GraphPositionComparator(PositionSorter sorter, AbstractGraphLayouter graph) {
        this.positionSorter = sorter;
        this.graph = graph;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Node node1 = (Node) obj1;
        Node node2 = (Node) obj2;
        // Any argument that is not a Node fails the cast with ClassCastException.
        return IntCompare.compare(this.graph.getNodeCenterX(node1), this.graph.getNodeCenterX(node2));
    }
}
