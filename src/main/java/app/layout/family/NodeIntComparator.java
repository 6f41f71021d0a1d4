/*
 * Orders objects by the integer read from keyA and breaks ties with the integer read from keyB.
 */
package app.layout.family;

import app.util.IntCompare;
import app.graph.BoolMap;

import java.util.Comparator;

class NodeIntComparator implements Comparator {
    private final FamilyTreeLayoutStage stage;

	private BoolMap keyA;
	private BoolMap keyB;

	NodeIntComparator(FamilyTreeLayoutStage stage, BoolMap keyA, BoolMap keyB) {
        this.stage = stage;

		this.keyA = keyA;
		this.keyB = keyB;
	}

	/* Compares by the value of keyA, then by the value of keyB. */
	public int compare(Object o1, Object o2) {
		int v1, v2;
		
		v1 = keyA.getInt(o1);
		v2 = keyA.getInt(o2);
		
		int i = IntCompare.compare(v1, v2);
		if (i == 0) {
			v1 = keyB.getInt(o1);
			v2 = keyB.getInt(o2);
			// Example: keyA values 2 and 2 with keyB values 5 and 3 return the comparison of 5
			// with 3.
			i = IntCompare.compare(v1, v2);
		}
		return i;
	}

}
