package app.util;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.DataProvider;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Searches on directed graphs: reachability, depth-first order, transitive closure, spanning tree.
 */
public class GraphSearch {
    /** The nodes reachable from the start nodes along out-edges in at most maxDepth steps, starts included. */
    public static NodeList2 reachable(Graph graph, NodeList2 start, int maxDepth) {
        NodeList2 result = new NodeList2();
        Set seen = new HashSet();
        NodeList2 level = new NodeList2();
        for (NodeCursor nc = start.nodes(); nc.ok(); nc.next()) {
            if (seen.add(nc.node())) {
                result.add(nc.node());
                level.add(nc.node());
            }
        }
        for (int depth = 0; depth < maxDepth && !level.isEmpty(); depth++) {
            NodeList2 next = new NodeList2();
            for (NodeCursor nc = level.nodes(); nc.ok(); nc.next()) {
                for (Edge e = nc.node().firstOutEdge(); e != null; e = e.nextOutEdge()) {
                    if (seen.add(e.target())) {
                        result.add(e.target());
                        next.add(e.target());
                    }
                }
            }
            level = next;
        }
        return result;
    }

    /**
     * The nodes in the order a depth-first search along out-edges finishes them; reversed, this
     * is a topological order of an acyclic graph.
     */
    public static NodeList2 completionOrder(Graph graph) {
        NodeList2 order = new NodeList2();
        Set seen = new HashSet();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (seen.add(nc.node())) {
                finish(nc.node(), seen, order);
            }
        }
        return order;
    }

    private static void finish(Node v, Set seen, NodeList2 order) {
        for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
            if (seen.add(e.target())) {
                finish(e.target(), seen, order);
            }
        }
        order.add(v);
    }

    /** Adds an edge from every node to each node it reaches and is not yet linked to. */
    public static void transitiveClosure(Graph graph) {
        Node[] nodes = graph.getNodeArray();
        for (int i = 0; i < nodes.length; i++) {
            NodeList2 reached = reachable(graph, new NodeList2(nodes[i]), Integer.MAX_VALUE);
            reached.popNode();
            for (NodeCursor nc = reached.nodes(); nc.ok(); nc.next()) {
                if (nodes[i].getEdgeTo(nc.node()) == null) {
                    graph.createEdge(nodes[i], nc.node());
                }
            }
        }
    }

    /** Removes the self-loops and all but the first of parallel edges, and returns them. */
    public static EdgeList removeMultiEdges(Graph graph) {
        EdgeList removed = new EdgeList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.isSelfLoop() || e.source().getEdgeTo(e.target()) != e) {
                graph.removeEdge(e);
                removed.add(e);
            }
        }
        return removed;
    }

    /** A spanning forest of minimum weight, edge directions ignored (Kruskal). */
    public static EdgeList spanningTree(Graph graph, DataProvider weights) {
        Edge[] edges = graph.getEdgeArray();
        Arrays.sort(edges, (a, b) -> IntCompare.compare(weights.getDouble(a), weights.getDouble(b)));
        Map parent = new HashMap();
        EdgeList tree = new EdgeList();
        for (int i = 0; i < edges.length; i++) {
            Object s = root(parent, edges[i].source());
            Object t = root(parent, edges[i].target());
            if (s != t) {
                parent.put(s, t);
                tree.add(edges[i]);
            }
        }
        return tree;
    }

    private static Object root(Map parent, Object v) {
        while (parent.containsKey(v)) {
            v = parent.get(v);
        }
        return v;
    }

    /** The first node without in-edges, or null. */
    public static Node findRoot(Graph graph) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (nc.node().inDegree() == 0) {
                return nc.node();
            }
        }
        return null;
    }
}
