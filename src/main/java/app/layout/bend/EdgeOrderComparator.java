package app.layout.bend;

import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.layout.CostValue;
import java.util.Comparator;

/**
 * This Comparator stores a reference to the {@link AbstractGraphLayouter}
 * and the current <I>node</I>.
 * Two edges are compared by the penalty scores of their ports; the port
 * at <I>node</I> weighs more than the port at the other end.
 */
class EdgeOrderComparator implements Comparator {

	private static final int
		PENALTY_LARGE = -8,
		PENALTY_SMALL = -4,
		PENALTY_NONE = 0;

	private AbstractGraphLayouter layout;
	private Node node;

	public EdgeOrderComparator (AbstractGraphLayouter layout, Node node) {

		this.layout = layout;
		this.node = node;
	}

	/**
	 * Compararator method, returns -1, 0, or +1 if the score of edge1 is
	 * lower than, equal to or higher than the score of edge2.
	 */
	public int compare (Object edge1, Object edge2) {
		CostValue port11, port12, port21, port22;

		int score1, score2;

		{
			Edge tmp = (Edge) edge1;
			// Nodes are compared by identity. An edge whose source is not node takes its target
			// port as the near port.
			if (node == tmp.source ()) {
				port11 = CostValue.sourcePort(layout, tmp);
				port12 = CostValue.targetPort(layout, tmp);
			} else {
				port11 = CostValue.targetPort(layout, tmp);
				port12 = CostValue.sourcePort(layout, tmp);
			}
		}
		{
			Edge tmp = (Edge) edge2;
			if (node == tmp.source ()) {
				port21 = CostValue.sourcePort(layout, tmp);
				port22 = CostValue.targetPort(layout, tmp);
			} else {
				port21 = CostValue.targetPort(layout, tmp);
				port22 = CostValue.sourcePort(layout, tmp);
			}
		}

		// Lower scores sort first. Example: a fixed near port on a real side scores (-8 + -4) * 3
		// = -36, and a fixed far port on a real side adds -12, giving -48. That is the lowest
		// possible score; 0 is the highest.
		score1 = ((port11 == null || !port11.isFixed ()) ? 0 : PENALTY_LARGE)
			+ sidePenalty (port11);
		score1 *= 3; // the port at the node weighs three times
		score1 += (port12 == null || !port12.isFixed ()) ? 0 : PENALTY_LARGE;
		score1 += sidePenalty (port12);
		score2 = ((port21 == null || !port21.isFixed ()) ? 0 : PENALTY_LARGE)
			+ sidePenalty (port21);
		score2 *= 3; // the port at the node weighs three times
		score2 += (port22 == null || !port22.isFixed ()) ? 0 : PENALTY_LARGE;
		score2 += sidePenalty (port22);

              if (score1 < score2)
                return -1;
              else if (score1 > score2)
                return 1;
              else return 0;
	}

	private int sidePenalty (CostValue port) {

		if (port != null) {
			// Only the four single sides get the small penalty. Any other value, such as SIDE_ALL,
			// gets none.
			switch (port.getSide ()) {
				case PortSides.SIDE_LEFT :
				case PortSides.SIDE_RIGHT :
				case PortSides.SIDE_TOP :
				case PortSides.SIDE_BOTTOM :
				return PENALTY_SMALL;
				default : return PENALTY_NONE;
			}
		} else {
			return PENALTY_NONE;
		}
	}

	/**
	 * Lets one comparator be reused for another node without building a new one.
	 */
	public void setNode (Node node) {

		this.node = node;
	}
}
