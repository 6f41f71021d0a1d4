/*
 * Compares nodes by the edges that mapping associates with them. Nodes without an edge sort first
 * and are ordered among themselves by positions at their node index. Nodes that both have an edge
 * are ordered by innerComparator on those edges.
 */
package app.layout3;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Node;
import app.util.IntCompare;
import app.util.Ordering;

import java.util.Comparator;

final class MappedComparator implements Comparator, Ordering {
    /**
     * mapping, positions and innerComparator have no constructor, so the caller must assign them
     * before compare is used.
     */
    Comparator innerComparator;

    DataProvider mapping;

    int[] positions;

    MappedComparator() {
    }

    public int compare(Object obj, Object obj2) {
        Node node = (Node) obj;
        Edge edge = (Edge) this.mapping.get(node);
        Node node2 = (Node) obj2;
        Edge edge2 = (Edge) this.mapping.get(node2);
        if (edge == null) {
            return edge2 == null ? IntCompare.compare(this.positions[node.getIndex()], this.positions[node2.getIndex()]) : -1;
        }
        if (edge2 == null) {
            return 1;
        }
        return this.innerComparator.compare(edge, edge2);
    }
}
