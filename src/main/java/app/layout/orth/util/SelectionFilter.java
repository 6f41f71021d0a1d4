/*
 * A data provider that lets an edge through when no node selection is given, or when its source or
 * its target node is selected.
 */
package app.layout.orth.util;

import app.util.DataProviderAdapter;
import app.graph.BoolMap;
import app.graph.Edge;

class SelectionFilter extends DataProviderAdapter {
	private final EdgeRouter outer;
	private final BoolMap selectedNodes;

	SelectionFilter(EdgeRouter selector, BoolMap sel) {
		this.outer = selector;
		this.selectedNodes = sel;
	}

	/**
	 * The argument must be an Edge, or the cast throws.
	 */
	public boolean getBool(Object edge) {
		Edge e = (Edge)edge;
		if(this.selectedNodes == null) {
			return true;
		} else {
			return this.selectedNodes.getBool(e.getSource()) || this.selectedNodes.getBool(e.getTarget());
		}
	}
}
