package app.graph;

/**
 * A directed edge. Edges are made only by {@link Graph#createEdge(Node, Node)}; an edge removed from
 * its graph has no graph until it is reinserted.
 */
public class Edge {
    Graph graph;
    int index;
    Node source;
    Node target;
    // neighbours in the source's out-list and the target's in-list
    Edge prevOut;
    Edge nextOut;
    Edge prevIn;
    Edge nextIn;

    Edge(Graph graph, Node source, Node target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
    }

    public Node source() {
        return source;
    }

    public Node getSource() {
        return source;
    }

    public Node target() {
        return target;
    }

    public Node getTarget() {
        return target;
    }

    /** The end of this edge that is not v. */
    public Node opposite(Node v) {
        return v == source ? target : source;
    }

    /** Position in the graph's edge list, 0 to edgeCount()-1. */
    public int index() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    /** The next edge in the source's out-list, or null. */
    public Edge nextOutEdge() {
        return nextOut;
    }

    public Edge nextOutgoing() {
        return nextOut;
    }

    /** The next edge in the target's in-list, or null. */
    public Edge nextInEdge() {
        return nextIn;
    }

    public Edge nextIncoming() {
        return nextIn;
    }

    /**
     * The next edge of the walk begun with {@link Node#getFirstEdge()} at this edge's target: the
     * next in-edge, then the first out-edge. Otherwise the next edge in the source's out-list. At
     * the end of a walk, null, and the walk is over.
     */
    public Edge getNextEdge() {
        Edge e = nextOut;
        if (graph != null && graph.walking == target && source != target) {
            e = nextIn;
            while (e != null && e.source == target) {
                e = e.nextIn;
            }
            if (e == null) {
                e = target.firstOut;
            }
        }
        if (e == null && graph != null && (graph.walking == source || graph.walking == target)) {
            graph.walking = null;
        }
        return e;
    }

    /** The neighbour before this edge in its source's out-list. */
    public Edge getPrevEdge() {
        return prevOut;
    }

    /** The next edge in the target's in-list, or null. */
    public Edge next() {
        return nextIn;
    }

    /** The first edge in the target's in-list. */
    public Edge head() {
        return target.firstIn;
    }

    /** Same as index. */
    public int getOrder() {
        return index;
    }

    /** The graph holding this edge, or null while the edge is removed or hidden. */
    public Graph getGraph() {
        return graph;
    }

    public Object getOwner() {
        return graph;
    }

    /** Whether the edge runs from a node back to it, so that the layout routes it round the node. */
    public boolean isActive() {
        return isSelfLoop();
    }

    /** Whether the edge lies in no graph (it was removed or hidden). */
    public boolean isVirtual() {
        return graph == null;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    public boolean isMarked() {
        return isSelfLoop();
    }
}
