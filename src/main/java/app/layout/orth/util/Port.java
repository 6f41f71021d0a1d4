/*
 * An abstract edge port on one of four node sides, holding an anchor point, start and end offsets,
 * a weight, a slack and a mark flag. The side decides the direction in which each offset moves the
 * start and end points away from the anchor. It is Spannable with no payload and no segments, and
 * subclasses supply the node path.
 */
package app.layout.orth.util;

import app.geom.Interval;
import app.geom.Spannable;
import app.graph.Edge;
import app.graph.NodeList;
import java.util.Collections;
import java.util.List;

abstract class Port implements Spannable {
	/**
	 * Side codes; north and south are vertical, west and east horizontal, and west and north count
	 * as leading.
	 */
	public static final byte SIDE_WEST = 0;
	public static final byte SIDE_NORTH = 1;
	public static final byte SIDE_EAST = 2;
	public static final byte SIDE_SOUTH = 3;
	private final byte side;
	private final Edge edge;
	private final double anchorX;
	private final double anchorY;
	private boolean marked;
	/**
	 * Set directly by other classes of the package.
	 */
	double widthHint;
	app.graph.Node attachment;
	private double startOffset;
	private double endOffset;
	private double weight;
	private double slack;

	protected Port(Edge edge, double x, double y, byte side) {
		this.edge = edge;
		this.anchorX = x;
		this.anchorY = y;
		this.side = side;
	}

	public byte getSide() {
		return this.side;
	}

	public boolean isVertical() {
		return this.side == SIDE_NORTH || this.side == SIDE_SOUTH;
	}

	public boolean isLeading() {
		return this.side == SIDE_WEST || this.side == SIDE_NORTH;
	}

	public boolean isHorizontal() {
		return this.side == SIDE_WEST || this.side == SIDE_EAST;
	}

	public Edge getEdge() {
		return this.edge;
	}

	public double getAnchorX() {
		return this.anchorX;
	}

	public double getAnchorY() {
		return this.anchorY;
	}

	/**
	 * A vertical side subtracts the offset from x, and a leading side subtracts it from y. Anchor
	 * (10,20) with offset 3 gives a start at (7,17) for north, (13,17) for west, (7,23) for south
	 * and (13,23) for east.
	 */
	public double getStartX() {
		return this.isVertical() ? this.anchorX - this.startOffset : this.anchorX + this.startOffset;
	}

	public double getStartY() {
		return this.isLeading() ? this.anchorY - this.startOffset : this.anchorY + this.startOffset;
	}

	public double getEndX() {
		return this.isVertical() ? this.anchorX - this.endOffset : this.anchorX + this.endOffset;
	}

	public double getEndY() {
		return this.isLeading() ? this.anchorY - this.endOffset : this.anchorY + this.endOffset;
	}

	protected double getStartOffset() {
		return this.startOffset;
	}

	protected void setStartOffset(double offset) {
		this.startOffset = offset;
	}

	protected double getEndOffset() {
		return this.endOffset;
	}

	protected void setEndOffset(double offset) {
		this.endOffset = offset;
	}

	public double getWeight() {
		return this.weight;
	}

	public void setWeight(double w) {
		this.weight = w;
	}

	public double getSlack() {
		return this.slack;
	}

	public void setSlack(double s) {
		this.slack = s;
	}

	@Override
	public Object getPayload() {
		return null;
	}

	@Override
	public List getSegments() {
		return Collections.EMPTY_LIST;
	}

	public boolean isMarked() {
		return this.marked;
	}

	protected void setMarked(boolean flag) {
		this.marked = flag;
	}

	public abstract NodeList getPath();

	/**
	 * xLower means b's smaller x lies more than 1e-6 below a's start x, and yLower means a's
	 * smaller y lies more than 1e-6 below b's start y. The result is 0 for xLower alone, 1 for
	 * both, 3 for yLower alone and 2 for neither.
	 */
	public static byte classifyOverlap(Interval a, Interval b) {
		boolean xLower = Math.min(b.getStart().x, b.getEnd().x) + 1.0E-6D < a.getStart().x;
		boolean yLower = Math.min(a.getStart().y, a.getEnd().y) + 1.0E-6D < b.getStart().y;
		if(xLower && !yLower) {
			return 0;
		} else if(xLower) {
			return 1;
		} else {
			return (byte)(yLower ? 3 : 2);
		}
	}

	static double startOffsetOf(Port p) {
		return p.startOffset;
	}
}
