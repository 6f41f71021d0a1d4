/*
 * A routing node: a fixed rectangle owned by a layout host, together with a free-form attribute
 * map, an optional outlet and an optional extras map. Ordinals come from a static counter that
 * increases with each construction and can be set back to zero, so they reflect creation order
 * since the last reset. getAnchor turns a side of the rectangle into a Span that covers that whole
 * side.
 */
package app.layout.orth.util;

import app.geom.Rect;
import java.util.HashMap;

public class Node {
	/**
	 * Shared by every Node; resetCounter sets it back to zero, after which new nodes can repeat
	 * earlier ordinals.
	 */
	private static int nextId = 0;
	private final HashMap attributes;
	private final int ordinal;
	private final PolylineLayoutHost owner;
	private final Rect bounds;
	/**
	 * Null until setOutlet is called.
	 */
	private Outlet outlet;
	/**
	 * Null until setExtras is called.
	 */
	private HashMap extras;

	public Node(Rect bounds, PolylineLayoutHost owner) {
		this.bounds = bounds;
		this.ordinal = nextId++;
		this.owner = owner;
		this.attributes = new HashMap();
	}

	public Node(double x, double y, double w, double h, PolylineLayoutHost owner) {
		this(new Rect(x, y, w, h), owner);
	}

	public Object putAttribute(Object key, Object val) {
		return this.attributes.put(key, val);
	}

	public Object getAttribute(Object key) {
		return this.attributes.get(key);
	}

	public Object removeAttribute(Object key) {
		return this.attributes.remove(key);
	}

	public void clearAttributes() {
		this.attributes.clear();
	}

	Outlet getOutlet() {
		return this.outlet;
	}

	void setOutlet(Outlet port) {
		this.outlet = port;
	}

	HashMap getExtras() {
		return this.extras;
	}

	void setExtras(HashMap extras) {
		this.extras = extras;
	}

	public PolylineLayoutHost getOwner() {
		return this.owner;
	}

	public int getOrdinal() {
		return this.ordinal;
	}

	public int getIndex() {
		return this.getOrdinal();
	}

	static void resetCounter() {
		nextId = 0;
	}

	public Rect getBounds() {
		return this.bounds;
	}

	public double getX() {
		return this.bounds.getX();
	}

	public double getY() {
		return this.bounds.getY();
	}

	public double getMaxX() {
		return this.bounds.getX() + this.bounds.getWidth();
	}

	public double getMaxY() {
		return this.bounds.getY() + this.bounds.getHeight();
	}

	public double getWidth() {
		return this.bounds.getWidth();
	}

	public double getHeight() {
		return this.bounds.getHeight();
	}

	/**
	 * Top and bottom spans run along x at the side's y with the flag false, while left and right
	 * spans run along y at the side's x with the flag true. Bounds (2,3,10,4) give
	 * Span(3,7,12,true) for RIGHT. Any other kind, null included, gives null.
	 */
	public Span getAnchor(AnchorKind side) {
		if(side == AnchorKind.TOP) {
			return new Span(this.getX(), this.getMaxX(), this.getY(), false);
		}
		if(side == AnchorKind.BOTTOM) {
			return new Span(this.getX(), this.getMaxX(), this.getMaxY(), false);
		}
		if(side == AnchorKind.LEFT) {
			return new Span(this.getY(), this.getMaxY(), this.getX(), true);
		}
		return side == AnchorKind.RIGHT ? new Span(this.getY(), this.getMaxY(), this.getMaxX(), true) : null;
	}
}
