/*
 * Holds an edge label spec paired with an offset; neither can change after construction, and both
 * are read through the static accessors.
 */
package app.layout.orth.util;

import app.layout.EdgeLabelSpec;

class Anchor {
	private final EdgeLabelSpec spec;
	private final double offset;

	private Anchor(EdgeLabelSpec spec, double offset) {
		this.spec = spec;
		this.offset = offset;
	}

	static EdgeLabelSpec getSpec(Anchor a) {
		return a.spec;
	}

	static double getOffset(Anchor a) {
		return a.offset;
	}

	Anchor(EdgeLabelSpec spec, double offset, Marker tag) {
		this(spec, offset);
	}
}
