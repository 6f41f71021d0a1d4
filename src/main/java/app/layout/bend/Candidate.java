package app.layout.bend;

import app.geom.Point;

/**
 * A lightweight struct class for candidate placements, storing the point and
 * an accompanying weight.  Instances of <code>Candidate</code>
 * are immutable.
 */
class Candidate {

	/**
	 * Both fields are final, so neither can be reassigned after construction.
	 */
	public final Point point;
	public final double weight;

	/**
	 * Creates a new candidate instance, initializing values.
	 * @param point the placement.
	 * @param weight the placement's weight.
	 */
	Candidate (Point point, double weight) {

		this.point = point;
		this.weight = weight;
	}
}
