package app.util;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Hides nodes and edges of a graph and brings them back, the last hidden first.
 */
public class ChangeRecorder {
    private final Graph graph;
    private final List hidden = new ArrayList();
    private final app.graph.BoolMap levels;

    public ChangeRecorder(Graph graph) {
        this(graph, null);
    }

    /** A recorder that hides the graph down to one level at a time: see {@link #record(Object)}. */
    public ChangeRecorder(Graph graph, app.graph.BoolMap levels) {
        this.graph = graph;
        this.levels = levels;
    }

    /** Hides, with their edges, all nodes but the collection of nodes the levels give for the key. */
    public void record(Object key) {
        java.util.Collection keep = (java.util.Collection) levels.get(key);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (keep == null || !keep.contains(nc.node())) {
                hideNode(nc.node());
            }
        }
    }

    public Graph getGraph() {
        return graph;
    }

    /**
     * Hides the node together with its edges.
     */
    public void hideNode(Node v) {
        for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
            hideEdge(ec.edge());
        }
        graph.hideNode(v);
        hidden.add(v);
    }

    public void add(Node v) {
        hideNode(v);
    }

    public void hideEdge(Edge e) {
        graph.hideEdge(e);
        hidden.add(e);
    }

    public void record(Edge e) {
        hideEdge(e);
    }

    public void hideEdges(EdgeList edges) {
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            hideEdge(ec.edge());
        }
    }

    /** Hides each node of the list together with its edges. */
    public void record(NodeList nodes) {
        for (Object v : nodes) {
            hideNode((Node) v);
        }
    }

    /**
     * Brings back one hidden edge; its end nodes must be in the graph.
     */
    public void unhideEdge(Edge e) {
        if (hidden.remove(e)) {
            graph.unhideEdge(e);
        }
    }

    /** Starts a new record: what was hidden before stays hidden. */
    public void start() {
        hidden.clear();
    }

    /** Brings back what was hidden since start. */
    public void finish() {
        restoreAll();
    }

    public void hide(Node v) {
        hideNode(v);
    }

    public void hideNodes(NodeList nodes) {
        record(nodes);
    }

    public void track(NodeList nodes) {
        record(nodes);
    }

    public void commit() {
        restoreAll();
    }

    public void unhideEdges(EdgeList edges) {
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            unhideEdge(ec.edge());
        }
    }

    /**
     * Brings back one hidden node and, if withEdges, its hidden edges whose other end is in the
     * graph.
     */
    public void unhide(Node v, boolean withEdges) {
        if (!hidden.remove(v)) {
            return;
        }
        graph.unhideNode(v);
        if (withEdges) {
            for (Object o : new ArrayList(hidden)) {
                if (o instanceof Edge) {
                    Edge e = (Edge) o;
                    if ((e.source() == v || e.target() == v) && graph.hasNode(e.source()) && graph.hasNode(e.target())) {
                        unhideEdge(e);
                    }
                }
            }
        }
    }

    public void unhideNodes(NodeList nodes, boolean withEdges) {
        for (Object v : nodes) {
            unhide((Node) v, withEdges);
        }
    }

    /** Brings back the nodes of the list, see {@link #unhideNodes}. */
    public void markNodes(NodeList nodes, boolean withEdges) {
        unhideNodes(nodes, withEdges);
    }

    /** Hides the nodes of the list that are shown. */
    public void unmarkNodes(NodeList nodes) {
        for (Object v : nodes) {
            if (graph.hasNode((Node) v)) {
                hideNode((Node) v);
            }
        }
    }

    public void markNode(Node v, boolean withEdges) {
        unhide(v, withEdges);
    }

    public NodeCursor getHiddenNodes() {
        return hiddenNodes();
    }

    /** Hides again the nodes of this recorder that are shown. */
    public void hide() {
        for (Object o : new ArrayList(hidden)) {
            if (o instanceof Node && graph.hasNode((Node) o)) {
                hidden.remove(o);
                hideNode((Node) o);
            }
        }
    }

    /** Brings back the given nodes with their edges. */
    public void restore(NodeList nodes) {
        unhideNodes(nodes, true);
    }

    /** The nodes hidden now. */
    public NodeCursor hiddenNodes() {
        NodeList nodes = new NodeList();
        for (Object o : hidden) {
            if (o instanceof Node) {
                nodes.add(o);
            }
        }
        return nodes.nodes();
    }

    /** The edges hidden now. */
    public EdgeCursor hiddenEdges() {
        EdgeList edges = new EdgeList();
        for (Object o : hidden) {
            if (o instanceof Edge) {
                edges.add(o);
            }
        }
        return edges.edges();
    }

    /** Brings back the hidden edges whose end nodes are in the graph; hidden nodes stay hidden. */
    public void unhideEdges() {
        for (int i = hidden.size() - 1; i >= 0; i--) {
            Object o = hidden.get(i);
            if (o instanceof Edge && graph.hasNode(((Edge) o).source()) && graph.hasNode(((Edge) o).target())) {
                hidden.remove(i);
                graph.unhideEdge((Edge) o);
            }
        }
    }

    public void restoreAll() {
        for (int i = hidden.size() - 1; i >= 0; i--) {
            Object o = hidden.get(i);
            if (o instanceof Node) {
                graph.unhideNode((Node) o);
            } else {
                graph.unhideEdge((Edge) o);
            }
        }
        hidden.clear();
    }

    public void restore() {
        restoreAll();
    }

    public void unhideAll() {
        restoreAll();
    }

    public void apply() {
        restoreAll();
    }
}
