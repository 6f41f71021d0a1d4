/*
 * Measures a value from each of the four sides of a rectangle.
 */
package app.layout.orth.util;

import app.geom.Rect;

interface BoundsMeasure {
	double measureLeft(Rect bounds);

	double measureRight(Rect bounds);

	double measureTop(Rect bounds);

	double measureBottom(Rect bounds);
}
