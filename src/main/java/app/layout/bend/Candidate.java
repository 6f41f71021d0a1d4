package app.layout.bend;

import app.geom.Interval;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;

import java.awt.geom.Rectangle2D;

/**
 * A lightweight struct class for candidate placements, storing the point and
 * an accompanying weight.  Instances of <code>Candidate</code>
 * are immutable, but for the edge a bus candidate gets when attached.
 * <p>
 * A placement is a zero-length segment at its point. A bus candidate of the {@link BusRouting} is
 * the segment of the bus, horizontal or vertical; its weight is the room of the free box it runs
 * in, across the bus (0 when readjusted: it lies outside the graph or is the last resort, so it is
 * only taken where no other is).
 */
class Candidate extends Interval {

	/**
	 * Both fields are final, so neither can be reassigned after construction.
	 */
	public final Point point;
	public final double weight;

	/** The edge of the bus in the graph, once attached. */
	private Edge edge;

	/**
	 * Creates a new candidate instance, initializing values.
	 * @param point the placement.
	 * @param weight the placement's weight.
	 */
	Candidate (Point point, double weight) {

		super(point, point);
		this.point = point;
		this.weight = weight;
	}

	Candidate(Segment segment, boolean readjusted, Rectangle2D box) {
		this(segment, readjusted ? 0 : isVertical(segment.getStart(), segment.getEnd()) ? box.getWidth() : box.getHeight());
	}

	Candidate(Segment segment) {
		this(segment, 0);
	}

	private Candidate(Segment segment, double weight) {
		super(segment.getStart(), segment.getEnd());
		this.point = segment.getStart();
		this.weight = weight;
	}

	/**
	 * Puts the bus into the graph: an edge along the segment, between two nodes of size 0 at its
	 * ends.
	 */
	void attach(AbstractGraphLayouter graph) {
		Node source = graph.createNode();
		Node target = graph.createNode();
		graph.setNodeSizeXY(source, 0, 0);
		graph.setNodeSizeXY(target, 0, 0);
		graph.setNodeLocationXY(source, getStart().x, getStart().y);
		graph.setNodeLocationXY(target, getEnd().x, getEnd().y);
		edge = graph.createEdge(source, target);
	}

	Edge getEdge() {
		return edge;
	}

	double getWeight() {
		return weight;
	}

	/** The box of the segment. */
	Rectangle2D getBounds() {
		return new Rectangle2D.Double(Math.min(getStart().x, getEnd().x), Math.min(getStart().y, getEnd().y),
				Math.abs(dx()), Math.abs(dy()));
	}

	boolean isVertical() {
		return isVertical(getStart(), getEnd());
	}

	/** Where the bus lies across: the y of a horizontal bus, the x of a vertical one. */
	double getPosition() {
		return isVertical() ? getStart().x : getStart().y;
	}

	private static boolean isVertical(Point start, Point end) {
		return start.x == end.x && start.y != end.y;
	}
}
