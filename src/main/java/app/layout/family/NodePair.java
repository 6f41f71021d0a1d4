package app.layout.family;

import app.graph.Node;

/**
 * A pair of two nodes. This is an immutable class that can be used as a hash
 * key into maps. Two pairs of nodes are equal if and only if their respective
 * nodes are identical.
 */
final class NodePair {

	private final Node first;
	private final Node second;

	NodePair(Node first, Node second) {
		this.first = first;
		this.second = second;
	}

	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		final NodePair nodePair = (NodePair) o;

		// Nodes are compared by identity and position, so (a, b) and (b, a) are different pairs.
		if(second != nodePair.second) {
			return false;
		}
		if(first != nodePair.first) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int result;
		// Both nodes must be non-null, because hashCode calls first.hashCode() and
		// second.hashCode() directly.
		result = first.hashCode();
		result = 31 * result + second.hashCode();
		return result;
    }
}
