/*
 * Sorts nodes in ascending order of the left end that NodePlacer.lowerBound computes for the
 * node's widened extent. NodePlacer.assignRank needs this order so it can sweep the nodes from
 * left to right.
 */
package app.layout3;

import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;

import java.util.Comparator;

class ChildOrderComparator implements Comparator {

    private final AbstractGraphLayouter layouter;

    private final NodePlacer owner;

    ChildOrderComparator(NodePlacer nodePlacer, AbstractGraphLayouter graphLayouter) {
        this.owner = nodePlacer;
        this.layouter = graphLayouter;
    }

    public int compare(Object obj, Object obj2) {
        return IntCompare.compare(this.owner.lowerBound(this.layouter, (Node) obj), this.owner.lowerBound(this.layouter, (Node) obj2));
    }
}
