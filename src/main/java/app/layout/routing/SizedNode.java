/*
 * An AnchorPoint that also holds x and y offsets, built only through a private constructor.
 */
package app.layout.routing;

class SizedNode extends AnchorPoint {
	double offsetX;
	double offsetY;
	private SizedNode(Comparable e) {
		super(e);
	}
}
