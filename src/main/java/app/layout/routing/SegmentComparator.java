/*
 * Sorts Item objects by key with the largest first, because the second key is compared with the
 * first.
 */
package app.layout.routing;

import app.util.IntCompare;
import java.util.Comparator;

class SegmentComparator implements Comparator {
	private SegmentComparator() {
	}

	public int compare(Object o1, Object o2) {
		Item t1 = (Item) o1;
		Item t2 = (Item) o2;
		return IntCompare.compare(t2.key, t1.key);
	}
}
