/*
 * Side helpers for the ends of edges around a node's box, with each side coded as a one-bit flag.
 * locateSide and clipSide classify a point, or a neighbour's box seen from a point, against the
 * node's box. sideRegion and selectNeighborsOnSide find the room beyond one side and the
 * neighbours that lie there. majorityDirection and dominantSide vote for the side that most edges
 * come from. dominantSide also counts stored port candidates and uses isVerticallySpread to break
 * ties.
 */
package app.layout.bend;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.GraphNodeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.layout.NodeBox;
import app.layout.Candidate;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

/**
 * Static methods for side related calculations and informations
 */
class PortSides {

	/**
	 * The four sides are distinct bits, so SIDE_ALL has all bits set (15) and stands for no single
	 * side: a point inside the box, a neighbour covering the point, or a side that is not one of
	 * the four.
	 */
	static final byte SIDE_TOP = 1;
	static final byte SIDE_BOTTOM = 2;
	static final byte SIDE_RIGHT = 4;
	static final byte SIDE_LEFT = 8;
	private static final byte SIDE_ALL = SIDE_LEFT | SIDE_RIGHT | SIDE_TOP | SIDE_BOTTOM;

	/**
	 * Returns the side where a given port is located.
	 */
	public static byte locateSide (AbstractGraphLayouter layouter, Node node, Point port) {

		// Left and right are tested before top and bottom, so a port outside a corner, for example
		// above and to the left of the box, is reported as SIDE_LEFT. A port inside the box or on
		// its border gives SIDE_ALL.
		NodeBox box = layouter.getNodeBox (node);
		double left = box.getX ();
		double top = box.getY ();
		double right = left + box.getWidth ();
		double bottom = top + box.getHeight ();

		if (port.x < left) {
			return SIDE_LEFT;
		} else if (port.x > right) {
			return SIDE_RIGHT;
		} else if (port.y < top) {
			return SIDE_TOP;
		} else if (port.y > bottom) {
			return SIDE_BOTTOM;
		} else {
			// port already inside node ...
			return SIDE_ALL;
		}
	}

	/**
	 * The side of point at node picks the order of the tests, and the tests across that axis come
	 * first. For a top or bottom point, a neighbour box wholly to the left or right of point wins
	 * over one wholly above or below it.
	 */
	public static byte clipSide (AbstractGraphLayouter layouter, Node node, Point point, Node neighbor) {

		NodeBox box = layouter.getNodeBox (neighbor);
		double left = box.getX ();
		double top = box.getY ();
		double right = left + box.getWidth ();
		double bottom = top + box.getHeight ();

		switch (locateSide (layouter, node, point)) {
			case SIDE_TOP :
			// fall through
			case SIDE_BOTTOM :
			if (left < point.x && right < point.x) {
				return SIDE_LEFT;
			} else if (left > point.x && right > point.x) {
				return SIDE_RIGHT;
			} else if (bottom < point.y) {
				return SIDE_TOP;
			} else if (top > point.y) {
				return SIDE_BOTTOM;
			}
			// The top and bottom cases fall into these tests when none of their own tests matched,
			// which happens only when neighbor's box covers point. These tests then fail as well,
			// and the default gives SIDE_ALL, as it does here for a covering box.
			case SIDE_LEFT :
			// fall through
			case SIDE_RIGHT :
			if (top < point.y && bottom < point.y) {
				return SIDE_TOP;
			} else if (top > point.y && bottom > point.y) {
				return SIDE_BOTTOM;
			} else if (right < point.x) {
				return SIDE_LEFT;
			} else if (left > point.x) {
				return SIDE_RIGHT;
			}
			default :
			return SIDE_ALL;
		}
	}

	/**
	 * Returns the region between <I>node</I> and the bounds of its
	 * neighbors on the given side.
	 */
	public static Rectangle2D sideRegion (AbstractGraphLayouter layouter, Node node, GraphNodeList neighbors, byte side) {

		// The region fills the gap between the node and the bounding box of all neighbours on the
		// given side, and spans both across that gap. For SIDE_TOP, with the node's top at y = 100
		// and the neighbours' bounds ending at y = 60, it covers y from 60 to 100. Any other side
		// value returns the empty rectangle at the origin.
		Rectangle2D rect = BoundsCalculator.calcBounds(layouter, neighbors.nodes());
		Rectangle2D region = new Rectangle2D.Double ();

		switch (side) {
			case SIDE_TOP :
			{
				double x1 = Math.min (layouter.getNodeX (node), rect.getX ());
				double y1 = rect.getY () + rect.getHeight ();
				double x2 = Math.max (layouter.getNodeX (node)
					+ layouter.getNodeWidth (node), rect.getX ()
					+ rect.getWidth ());
				double y2 = layouter.getNodeY (node);
				region.setFrame (x1, y1, x2 - x1, y2 - y1);
				break;
			}
			case SIDE_BOTTOM :
			{
				double x1 = Math.min (layouter.getNodeX (node), rect.getX ());
				double y1 = layouter.getNodeY (node) + layouter.getNodeHeight (node);
				double x2 = Math.max (layouter.getNodeX (node)
					+ layouter.getNodeWidth (node), rect.getX ()
					+ rect.getWidth ());
				double y2 = rect.getY ();
				region.setFrame (x1, y1, x2 - x1, y2 - y1);
				break;
			}
			case SIDE_LEFT :
			{
				double x1 = rect.getX () + rect.getWidth ();
				double y1 = Math.min (rect.getY (), layouter.getNodeY (node));
				double x2 = layouter.getNodeX (node);
				double y2 = Math.max (layouter.getNodeY (node)
					+ layouter.getNodeHeight (node), rect.getY ()
					+ rect.getHeight ());
				region.setFrame (x1, y1, x2 - x1, y2 - y1);
				break;
			}
			case SIDE_RIGHT :
			{
				double x1 = layouter.getNodeX (node) + layouter.getNodeWidth (node);
				double y1 = Math.min (rect.getY (), layouter.getNodeY (node));
				double x2 = rect.getX ();
				double y2 = Math.max (layouter.getNodeY (node)
					+ layouter.getNodeHeight (node), rect.getY ()
					+ rect.getHeight ());
				region.setFrame (x1, y1, x2 - x1, y2 - y1);
				break;
			}
		}

		return region;
	}

	public static GraphNodeList selectNeighborsOnSide (AbstractGraphLayouter layouter,
			Node node, GraphNodeList neighbors,
			byte side, double minDistance) {

		// A neighbour is kept only if its whole box lies beyond the given side, at least
		// minDistance away, and reaching the limit exactly counts. For SIDE_TOP with top = 100 and
		// minDistance = 10, a box ending at y = 90 qualifies and one ending at y = 95 does not.
		NodeBox box = layouter.getNodeBox (node);
		double left = box.getX ();
		double top = box.getY ();
		double right = left + box.getWidth ();
		double bottom = top + box.getHeight ();

		GraphNodeList selectedNeighbors = new GraphNodeList ();

		for (NodeCursor itNodes = neighbors.nodes(); itNodes.ok(); itNodes.next()) {

			Node neighbor = itNodes.node();
			NodeBox neighborBox = layouter.getNodeBox (neighbor);

			switch (side) {
				case SIDE_TOP :
				if (top - minDistance >= neighborBox.getY () + neighborBox.getHeight ()) {
					selectedNeighbors.add (neighbor);
				}
				break;

				case SIDE_BOTTOM :
				if (bottom + minDistance <= neighborBox.getY ()) {
					selectedNeighbors.add (neighbor);
				}
				break;

				case SIDE_LEFT :
				if (left - minDistance >= neighborBox.getX () + neighborBox.getWidth ()) {
					selectedNeighbors.add (neighbor);
				}
				break;
				case SIDE_RIGHT :
				if (right + minDistance <= neighborBox.getX ()) {
					selectedNeighbors.add (neighbor);
				}
				break;

				default : // ignore
				break;
			}
		}

		return selectedNeighbors;
	}

	/**
	 * Counts on which of the four sides of the node the other ends of the
	 * edges lie and returns the side with the most of them.
	 * <P>If <I>preferSingle</I> is <tt>true</tt>, the source of each edge
	 * is examined, otherwise its target.</P>
	 */
	public static byte majorityDirection (AbstractGraphLayouter layouter, Node node, EdgeList edges, boolean preferSingle) {

		// A neighbour box can count on two sides; one above and to the left adds to both top and
		// left. A box that overlaps the node's extent on an axis adds to neither side of that
		// axis.
		NodeBox box = layouter.getNodeBox (node);
		double left = box.getX ();
		double top = box.getY ();
		double right = left + box.getWidth ();
		double bottom = top + box.getHeight ();

		double[] majority = new double[4];

		for (EdgeCursor itEdges = edges.edges(); itEdges.ok(); itEdges.next()) {

			Edge edge = itEdges.edge();
			NodeBox neighborBox = layouter.getNodeBox (preferSingle ? edge.source ()
				: edge.target ());

			if (neighborBox.getY () + neighborBox.getHeight () < top) {
				majority[0]++;
			}
			if (neighborBox.getY () > bottom) {
				majority[1]++;
			}
			if (neighborBox.getX () + neighborBox.getWidth () < left) {
				majority[2]++;
			}
			if (neighborBox.getX () > right) {
				majority[3]++;
			}
		}

		// The comparisons are strict, so a tie keeps the earlier side in the order top, bottom,
		// left, right. An empty edge list or all-zero counts therefore give SIDE_TOP.
		double max = majority[0];
		byte side = SIDE_TOP;
		if (majority[1] > max) {
			max = majority[1];
			side = SIDE_BOTTOM;
		}
		if (majority[2] > max) {
			max = majority[2];
			side = SIDE_LEFT;
		}
		if (majority[3] > max) {
			max = majority[3];
			side = SIDE_RIGHT;
		}

		return side;
	}

	/**
	 * Returns the first port candidate stored for the edge that is not
	 * restricted, else the first candidate; <I>null</I> if there is none.
	 */
	private static Candidate findBestPort (Edge edge, boolean sourcePort, Graph graph) {

		// The map holds, per edge, a collection of Candidate entries. The first unrestricted one
		// wins; if all are restricted, the first one is returned.
		BoolMap cache = graph.getEdgeFlags (sourcePort ? Candidate.SOURCE_KEY
				: Candidate.TARGET_KEY);

		if (cache != null && cache.get (edge) != null) {

			Collection ports = (Collection) cache.get (edge);

			if (ports.isEmpty ()) {
				return null;
			} else {
				Candidate best = null;
				for (Iterator it = ports.iterator (); it.hasNext();) {
					Candidate port = (Candidate) it.next ();
					if (best == null) {
						best = port;
					}
					if (port.isRestricted ()) {
						continue;
					}
					best = port;
					break;
				}
				return best;
			}
		} else {
			return null;
		}
	}

	/**
	 * A candidate open on all four sides shows no preference, so dominantSide leaves it out of the
	 * vote.
	 */
	private static boolean allSidesSet (Candidate port) {

		return port.hasSide (SIDE_RIGHT)
			&& port.hasSide (SIDE_LEFT)
			&& port.hasSide (SIDE_TOP)
			&& port.hasSide (SIDE_BOTTOM);
	}

	/**
	 * Counts the port candidate sides of the edges and the positions of the
	 * neighbors on each side of the node and returns the side with the
	 * highest count.
	 */
	public static byte dominantSide (AbstractGraphLayouter layouter, Node node, EdgeList edges) {

		// Only the first edge's target port candidate is counted. Every edge adds its source port
		// candidate and the position of its source's box, counted as majorityDirection counts
		// sources.
		NodeBox box = layouter.getNodeBox (node);
		double left = box.getX ();
		double top = box.getY ();
		double right = left + box.getWidth ();
		double bottom = top + box.getHeight ();

		double[] majority = new double[4];

		Candidate port;

		// target port candidates of the first edge
		port = findBestPort (edges.firstEdge (), false, layouter);
		if (port != null && !allSidesSet (port)) {
			if (port.hasSide (SIDE_TOP)) {
				majority[0]++;
			}
			if (port.hasSide (SIDE_BOTTOM)) {
				majority[1]++;
			}
			if (port.hasSide (SIDE_LEFT)) {
				majority[2]++;
			}
			if (port.hasSide (SIDE_RIGHT)) {
				majority[3]++;
			}
		}
		for (EdgeCursor itEdges = edges.edges(); itEdges.ok(); itEdges.next()) {

			Edge edge = itEdges.edge();

			// source port candidates count for the opposite sides
			port = findBestPort (edge, true, layouter);
			if (port != null && !allSidesSet (port)) {
				if (port.hasSide (SIDE_BOTTOM)) {
					majority[0]++;
				}
				if (port.hasSide (SIDE_TOP)) {
					majority[1]++;
				}
				if (port.hasSide (SIDE_RIGHT)) {
					majority[2]++;
				}
				if (port.hasSide (SIDE_LEFT)) {
					majority[3]++;
				}
			}

			NodeBox neighborBox = layouter.getNodeBox (edge.source ());

			if (neighborBox.getY () + neighborBox.getHeight () < top) {
				majority[0]++;
			}
			if (neighborBox.getY () > bottom) {
				majority[1]++;
			}
			if (neighborBox.getX () + neighborBox.getWidth () < left) {
				majority[2]++;
			}
			if (neighborBox.getX () > right) {
				majority[3]++;
			}
		}

		// The whole counts are integers, so the half point only breaks ties. If the sources are
		// spread more vertically, left and right get the half point; top 2 and left 2 then become
		// 2 and 2.5, and SIDE_LEFT wins.
		if (isVerticallySpread (layouter, edges)) {
			majority[2] += 0.5;
			majority[3] += 0.5;
		} else {
			majority[0] += 0.5;
			majority[1] += 0.5;
		}

		double max = majority[0];
		byte side = SIDE_TOP;
		if (majority[1] > max) {
			max = majority[1];
			side = SIDE_BOTTOM;
		}
		if (majority[2] > max) {
			max = majority[2];
			side = SIDE_LEFT;
		}
		if (majority[3] > max) {
			max = majority[3];
			side = SIDE_RIGHT;
		}

		return side;
	}

	/** package private: */
	static boolean isVerticallySpread (AbstractGraphLayouter layouter, EdgeList edges) {

		// calculate center node's mean coordinates of neighbors
		double centerX = 0;
		// Compares the summed squared deviations of the source centres from their mean on each
		// axis; leaving out the division by the count does not change the result. Sources centred
		// at (0, 0) and (0, 10) give a mean of (0, 5), distX = 0 and distY = 50, so the result is
		// true.
		double centerY = 0;
		for (EdgeCursor itEdges = edges.edges(); itEdges.ok(); itEdges.next()) {
			Edge edge = itEdges.edge();
			centerX += layouter.getNodeCenterX (edge.source ());
			centerY += layouter.getNodeCenterY (edge.source ());
		}
		// With no edges both means are 0/0, which is NaN, so every comparison fails and the method
		// returns false.
		centerX /= edges.size ();
		centerY /= edges.size ();

		double distX = 0;
		double distY = 0;

		// compute "statistical variance"
		for (EdgeCursor itEdges = edges.edges(); itEdges.ok(); itEdges.next()) {
			Edge edge = itEdges.edge();
			double val;
			val = centerX - layouter.getNodeCenterX (edge.source ());
			distX += val * val;
			val = centerY - layouter.getNodeCenterY (edge.source ());
			distY += val * val;
		}
		// decide which side to prefer
		return distY > distX; // return true if vertically more spread than horizontally
	}

	/**
	 * Any value other than the four single sides maps to SIDE_ALL, SIDE_ALL itself included.
	 */
	public static byte oppositeSide (byte side) {

		switch (side) {
			case SIDE_LEFT :	return SIDE_RIGHT;
			case SIDE_RIGHT :	return SIDE_LEFT;
			case SIDE_TOP :	return SIDE_BOTTOM;
			case SIDE_BOTTOM :	return SIDE_TOP;
			default : return SIDE_ALL;
		}
	}

	/**
	 * Compares the doubles exactly, with no tolerance; sameY does the same on y.
	 */
	public static boolean sameX (Point p1, Point p2) {

		return p1.x == p2.x;
	}

	public static boolean sameY (Point p1, Point p2) {

		return p1.y == p2.y;
	}

	/**
	 * Reads only the first two points of path, so the path needs at least two. If they share x,
	 * the first leg is vertical and the port's y against the node's centre gives top or bottom.
	 * Otherwise the port's x against the centre gives left or right. A port exactly at the centre
	 * goes to bottom or right.
	 */
	public static byte sideBetween (AbstractGraphLayouter layouter, Node startNode, NodeList path) {

		Point startPort = (Point) path.getAt (0);
		Point helpPort = (Point) path.getAt (1);
		if (startPort.x == helpPort.x) {
			return (startPort.y < layouter.getNodeCenterY (startNode)) ? SIDE_TOP
				: SIDE_BOTTOM;
		} else {
			return (startPort.x < layouter.getNodeCenterX (startNode)) ? SIDE_LEFT
				: SIDE_RIGHT;
		}
	}
}
