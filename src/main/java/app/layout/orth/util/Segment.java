/*
 * Holds a FlagValue together with a start index and an end index. It cannot change after
 * construction and is read through static accessors.
 */
package app.layout.orth.util;

import app.layout.grid.FlagValue;

class Segment {
	private final FlagValue edge;
	private final int startIndex;
	private final int endIndex;

	private Segment(FlagValue edge, int start, int end) {
		this.edge = edge;
		this.startIndex = start;
		this.endIndex = end;
	}

	static FlagValue getEdge(Segment s) {
		return s.edge;
	}

	static int getEndIndex(Segment s) {
		return s.endIndex;
	}

	static int getStartIndex(Segment s) {
		return s.startIndex;
	}

	Segment(FlagValue e, int s, int end, Marker m) {
		this(e, s, end);
	}
}
