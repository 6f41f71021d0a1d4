package app.graph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A node. Nodes are made only by {@link Graph#createNode()} and compared by identity. Each node keeps
 * its in-edges and out-edges in two linked lists.
 */
public class Node {
    Graph graph;
    int index;
    Edge firstIn;
    Edge lastIn;
    Edge firstOut;
    Edge lastOut;
    int inDegree;
    int outDegree;

    Node(Graph graph) {
        this.graph = graph;
    }

    /** Position in the graph's node list, 0 to nodeCount()-1. */
    public int index() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public int degree() {
        return inDegree + outDegree;
    }

    public int inDegree() {
        return inDegree;
    }

    public int getInDegree() {
        return inDegree;
    }

    public int outDegree() {
        return outDegree;
    }

    public int getOutDegree() {
        return outDegree;
    }

    /** The in-edges, then the out-edges; a self-loop is listed once. */
    public EdgeCursor edges() {
        List l = new ArrayList(degree());
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            if (e.source != this) {
                l.add(e);
            }
        }
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            l.add(e);
        }
        return new ItemCursor.Edges(l.toArray());
    }

    public EdgeCursor inEdges() {
        Object[] a = new Object[inDegree];
        int i = 0;
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            a[i++] = e;
        }
        return new ItemCursor.Edges(a);
    }

    public EdgeCursor outEdges() {
        Object[] a = new Object[outDegree];
        int i = 0;
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            a[i++] = e;
        }
        return new ItemCursor.Edges(a);
    }

    /** The targets of the out-edges. */
    public NodeCursor successors() {
        Object[] a = new Object[outDegree];
        int i = 0;
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            a[i++] = e.target;
        }
        return new ItemCursor.Nodes(a);
    }

    /** The sources of the in-edges. */
    public NodeCursor predecessors() {
        Object[] a = new Object[inDegree];
        int i = 0;
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            a[i++] = e.source;
        }
        return new ItemCursor.Nodes(a);
    }

    /** The sources of the in-edges, then the targets of the out-edges. */
    public NodeCursor neighbors() {
        Object[] a = new Object[degree()];
        int i = 0;
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            a[i++] = e.source;
        }
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            a[i++] = e.target;
        }
        return new ItemCursor.Nodes(a);
    }

    /** The first in-edge, or null; walk on with {@link Edge#nextInEdge()}. */
    public Edge firstInEdge() {
        return firstIn;
    }

    public Edge firstIncoming() {
        return firstIn;
    }

    /** The first out-edge, or null; walk on with {@link Edge#nextOutEdge()}. */
    public Edge firstOutEdge() {
        return firstOut;
    }

    public Edge firstOutgoing() {
        return firstOut;
    }

    /** The first edge of the adjacency: the first in-edge, else the first out-edge. */
    public Edge firstEdge() {
        return firstIn != null ? firstIn : firstOut;
    }

    /**
     * Begins a walk over all edges of this node, continued with {@link Edge#getNextEdge()}: the
     * in-edges, then the out-edges, as {@link #edges()} lists them (a self-loop among the out-edges).
     */
    public Edge getFirstEdge() {
        if (graph != null) {
            graph.walking = this;
        }
        Edge e = firstIn;
        while (e != null && e.source == this) {
            e = e.nextIn;
        }
        return e != null ? e : firstOut;
    }

    public Edge leftEdge() {
        return firstEdge();
    }

    /** The last edge of the adjacency: the last out-edge, else the last in-edge. */
    public Edge lastEdge() {
        return lastOut != null ? lastOut : lastIn;
    }

    public Edge getLastEdge() {
        return lastEdge();
    }

    public Edge rightEdge() {
        return lastEdge();
    }

    /** An edge from this node to w, or null. */
    public Edge getEdgeTo(Node w) {
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            if (e.target == w) {
                return e;
            }
        }
        return null;
    }

    public Edge edgeTo(Node w) {
        return getEdgeTo(w);
    }

    /** An edge from w to this node, or null. */
    public Edge edgeFrom(Node w) {
        return w.getEdgeTo(this);
    }

    public void sortInEdges(Comparator c) {
        Edge[] a = new Edge[inDegree];
        int i = 0;
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            a[i++] = e;
        }
        java.util.Arrays.sort(a, c);
        firstIn = lastIn = null;
        inDegree = 0;
        for (i = 0; i < a.length; i++) {
            linkIn(a[i], null);
        }
    }

    public void sortOutEdges(Comparator c) {
        Edge[] a = new Edge[outDegree];
        int i = 0;
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            a[i++] = e;
        }
        java.util.Arrays.sort(a, c);
        firstOut = lastOut = null;
        outDegree = 0;
        for (i = 0; i < a.length; i++) {
            linkOut(a[i], null);
        }
    }

    /** The graph holding this node, or null while the node is removed or hidden. */
    public Graph getGraph() {
        return graph;
    }

    public Graph graph() {
        return graph;
    }

    public Object getOwner() {
        return graph;
    }

    /** Links e into the out-list before the given edge (at the end for null). */
    void linkOut(Edge e, Edge before) {
        Edge after = before == null ? lastOut : before.prevOut;
        e.prevOut = after;
        e.nextOut = before;
        if (after == null) {
            firstOut = e;
        } else {
            after.nextOut = e;
        }
        if (before == null) {
            lastOut = e;
        } else {
            before.prevOut = e;
        }
        outDegree++;
    }

    /** Links e into the in-list before the given edge (at the end for null). */
    void linkIn(Edge e, Edge before) {
        Edge after = before == null ? lastIn : before.prevIn;
        e.prevIn = after;
        e.nextIn = before;
        if (after == null) {
            firstIn = e;
        } else {
            after.nextIn = e;
        }
        if (before == null) {
            lastIn = e;
        } else {
            before.prevIn = e;
        }
        inDegree++;
    }

    void unlinkOut(Edge e) {
        if (e.prevOut == null) {
            firstOut = e.nextOut;
        } else {
            e.prevOut.nextOut = e.nextOut;
        }
        if (e.nextOut == null) {
            lastOut = e.prevOut;
        } else {
            e.nextOut.prevOut = e.prevOut;
        }
        e.prevOut = e.nextOut = null;
        outDegree--;
    }

    void unlinkIn(Edge e) {
        if (e.prevIn == null) {
            firstIn = e.nextIn;
        } else {
            e.prevIn.nextIn = e.nextIn;
        }
        if (e.nextIn == null) {
            lastIn = e.prevIn;
        } else {
            e.nextIn.prevIn = e.prevIn;
        }
        e.prevIn = e.nextIn = null;
        inDegree--;
    }
}
