package app.layout.orth.util;

import app.data.BaseFilter;

class AcceptAllFilter extends BaseFilter {
	private final RouteSelector outer;

	AcceptAllFilter(RouteSelector selector) {
		this.outer = selector;
	}

	/**
	 * Every object passes, whatever it is.
	 */
	public boolean getBool(Object any) {
		return true;
	}
}
