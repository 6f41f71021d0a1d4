/*
 * Orders nodes by the center x coordinate the given layouter reports when each comparison runs, so
 * a sort reflects positions current at that moment.
 */
package app.layout.family;

import app.layout.AbstractGraphLayouter;
import app.util.IntCompare;
import app.graph.Node;

import java.util.Comparator;

class NodeLocationComparator implements Comparator {
    private final FamilyTreeLayoutStage stage;

	private AbstractGraphLayouter layouter;

	NodeLocationComparator(FamilyTreeLayoutStage stage, AbstractGraphLayouter layouter) {
        this.stage = stage;

		this.layouter = layouter;
	}

	/* Compares nodes by the x coordinate of their centers. */
	public int compare(Object o1, Object o2) {
		double x1 = layouter.getNodeCenterX((Node) o1);
		double x2 = layouter.getNodeCenterX((Node) o2);
		return IntCompare.compare(x1, x2);
	}
}
