/*
 * Holds a node together with a flipped flag and a rank, all set by a private constructor.
 */
package app.layout.routing;

import app.graph.Node;

class EndpointInfo {
	Node node;
	boolean flipped;
	int rank;
	
	private EndpointInfo(Node node, boolean flipped, int rank) {
		this.node = node;
		this.flipped = flipped;
		this.rank = rank;
	}
}
