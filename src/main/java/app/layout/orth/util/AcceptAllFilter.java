/*
 * A data provider whose getBool answers true for any object it is asked about.
 */
package app.layout.orth.util;

import app.util.DataProviderAdapter;

class AcceptAllFilter extends DataProviderAdapter {
	private final EdgeRouter outer;

	AcceptAllFilter(EdgeRouter selector) {
		this.outer = selector;
	}

	public boolean getBool(Object any) {
		return true;
	}
}
