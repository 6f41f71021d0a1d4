package app.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph. Node and edge indices stay dense (0 to count-1): removing an element moves the
 * later ones down by one. A removed or hidden element keeps its identity and is appended again by
 * reinsert/unhide; removing a node removes its edges too, which must be reinserted on their own.
 * Data providers are registered under any key object, found by equals.
 */
public class Graph implements GraphStructure {
    /** Read by the force engine; no mode is set by default. */
    public static int mode;

    private final List nodeList = new ArrayList();
    private final List edgeList = new ArrayList();
    private final Map dataProviders = new HashMap();
    // the node whose edges are walked by Node.getFirstEdge and Edge.getNextEdge
    Node walking;

    public Graph() {
    }

    /** A graph with copies of the cursor's nodes and of the edges between them. */
    public Graph(Graph graph, Cursor nodes) {
        Map copies = new HashMap();
        for (; nodes.ok(); nodes.next()) {
            copies.put(nodes.current(), createNode());
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node s = (Node) copies.get(e.source);
            Node t = (Node) copies.get(e.target);
            if (s != null && t != null) {
                createEdge(s, t);
            }
        }
    }

    // ---- nodes and edges

    public NodeCursor nodes() {
        return new ItemCursor.Nodes(nodeList.toArray());
    }

    public NodeCursor getNodeCursor() {
        return nodes();
    }

    public NodeCursor nodeCursor() {
        return nodes();
    }

    public EdgeCursor edges() {
        return new ItemCursor.Edges(edgeList.toArray());
    }

    public EdgeCursor getEdges() {
        return edges();
    }

    public EdgeCursor edgeCursor() {
        return edges();
    }

    public EdgeCursor getEdgeCursor() {
        return edges();
    }

    public Iterator getNodeObjects() {
        return Collections.unmodifiableList(nodeList).iterator();
    }

    public Node[] getNodeArray() {
        return (Node[]) nodeList.toArray(new Node[nodeList.size()]);
    }

    public Node[] getNodes() {
        return getNodeArray();
    }

    public Edge[] getEdgeArray() {
        return (Edge[]) edgeList.toArray(new Edge[edgeList.size()]);
    }

    public int nodeCount() {
        return nodeList.size();
    }

    public int getNodeCount() {
        return nodeCount();
    }

    public Node firstNode() {
        return nodeList.isEmpty() ? null : (Node) nodeList.get(0);
    }

    public Node lastNode() {
        return nodeList.isEmpty() ? null : (Node) nodeList.get(nodeList.size() - 1);
    }

    public int getPartitionLimit() {
        return nodeCount();
    }

    public int edgeCount() {
        return edgeList.size();
    }

    /** Size for arrays indexed by {@link Node#index()}. */
    public int nodeIndexBound() {
        return nodeList.size();
    }

    /** Size for arrays indexed by {@link Edge#index()}. */
    public int edgeIndexBound() {
        return edgeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    public boolean hasNode(Node v) {
        return v.graph == this;
    }

    /** Whether there is an edge from s to t. */
    public boolean hasEdge(Node s, Node t) {
        return s.getEdgeTo(t) != null;
    }

    public boolean isEdgeValid(Edge e) {
        return e.graph == this;
    }

    public Node sourceOf(Edge e) {
        return e.source;
    }

    public Node targetOf(Edge e) {
        return e.target;
    }

    // ---- changes

    public Node createNode() {
        Node v = new Node(this);
        appendNode(v);
        return v;
    }

    public Node createDummyNode() {
        return createNode();
    }

    public Edge createEdge(Node s, Node t) {
        return createEdge(s, null, t, null, 0, 0);
    }

    public Edge addEdge(Node s, Node t) {
        return createEdge(s, t);
    }

    /**
     * An edge from v to w, placed in v's out-list next to e1 and in w's in-list next to e2: after it
     * for 0, before it otherwise. A null edge places it at the end.
     */
    public Edge createEdge(Node v, Edge e1, Node w, Edge e2, int d1, int d2) {
        Edge e = new Edge(this, v, w);
        v.linkOut(e, e1 == null ? null : d1 == 0 ? e1.nextOut : e1);
        w.linkIn(e, e2 == null ? null : d2 == 0 ? e2.nextIn : e2);
        e.index = edgeList.size();
        edgeList.add(e);
        return e;
    }

    /** Removes the node and its edges. */
    public void removeNode(Node v) {
        while (v.firstIn != null) {
            removeEdge(v.firstIn);
        }
        while (v.firstOut != null) {
            removeEdge(v.firstOut);
        }
        nodeList.remove(v.index);
        reindex(nodeList, v.index);
        v.graph = null;
    }

    public void deleteNode(Node v) {
        removeNode(v);
    }

    public void unlinkNode(Node v) {
        removeNode(v);
    }

    public void hideNode(Node v) {
        removeNode(v);
    }

    /** Appends a removed node again, without its edges. */
    public void reinsertNode(Node v) {
        v.graph = this;
        appendNode(v);
    }

    public void unhideNode(Node v) {
        reinsertNode(v);
    }

    /** Brings back a removed node: {@link #reinsertNode}. */
    public void fixNode(Node v) {
        reinsertNode(v);
    }

    /** Whether the node is in the graph: {@link #hasNode}. */
    public boolean isFixedNode(Node v) {
        return hasNode(v);
    }

    /** Brings back a removed edge: {@link #reinsertEdge}. */
    public void reroute(Edge e) {
        reinsertEdge(e);
    }

    public void removeEdge(Edge e) {
        e.source.unlinkOut(e);
        e.target.unlinkIn(e);
        edgeList.remove(e.index);
        reindex(edgeList, e.index);
        e.graph = null;
    }

    public void dropEdge(Edge e) {
        removeEdge(e);
    }

    public void detachEdge(Edge e) {
        removeEdge(e);
    }

    public void hideEdge(Edge e) {
        removeEdge(e);
    }

    public void hide(Edge e) {
        removeEdge(e);
    }

    /** Appends a removed edge again; both its end nodes must be in the graph. */
    public void reinsertEdge(Edge e) {
        e.graph = this;
        e.source.linkOut(e, null);
        e.target.linkIn(e, null);
        e.index = edgeList.size();
        edgeList.add(e);
    }

    public void unhideEdge(Edge e) {
        reinsertEdge(e);
    }

    public void unhide(Edge e) {
        reinsertEdge(e);
    }

    public void showEdge(Edge e) {
        reinsertEdge(e);
    }

    /** Gives the edge new end nodes; it moves to the end of their adjacency lists. */
    public void changeEdge(Edge e, Node newSource, Node newTarget) {
        e.source.unlinkOut(e);
        e.target.unlinkIn(e);
        e.source = newSource;
        e.target = newTarget;
        newSource.linkOut(e, null);
        newTarget.linkIn(e, null);
    }

    public void joinEdge(Edge e, Node newSource, Node newTarget) {
        changeEdge(e, newSource, newTarget);
    }

    public void setEdgeEnds(Edge e, Node newSource, Node newTarget) {
        changeEdge(e, newSource, newTarget);
    }

    public void setSourceNode(Edge e, Node v) {
        changeEdge(e, v, e.target);
    }

    public void setTargetNode(Edge e, Node v) {
        changeEdge(e, e.source, v);
    }

    public void reverseEdge(Edge e) {
        changeEdge(e, e.target, e.source);
    }

    /** Moves the edge to the end of its end nodes' adjacency lists. */
    public void refreshEdge(Edge e) {
        changeEdge(e, e.source, e.target);
    }

    /** Orders the node list, and so the node indices. */
    /** Sorts the in-edges and the out-edges of every node; a null comparator leaves that side. */
    public void sortEdges(Comparator in, Comparator out) {
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            if (in != null) {
                nc.node().sortInEdges(in);
            }
            if (out != null) {
                nc.node().sortOutEdges(out);
            }
        }
    }

    public void sortNodes(Comparator c) {
        Collections.sort(nodeList, c);
        reindex(nodeList, 0);
    }

    private void appendNode(Node v) {
        v.index = nodeList.size();
        nodeList.add(v);
    }

    private static void reindex(List list, int from) {
        for (int i = from; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof Node) {
                ((Node) o).index = i;
            } else {
                ((Edge) o).index = i;
            }
        }
    }

    // ---- node and edge maps

    public NodeMap createNodeMap() {
        return new ObjectMap();
    }

    public NodeMap createNodeSink() {
        return createNodeMap();
    }

    public NodeMap createCallback() {
        return createNodeMap();
    }

    public NodeMap createNodeCallback() {
        return createNodeMap();
    }

    public EdgeSink createEdgeMap() {
        return new ObjectMap();
    }

    public EdgeSink createEdgeSink() {
        return createEdgeMap();
    }

    /** Frees a map made by {@link #createNodeMap()}; it must not be used afterwards. */
    public void disposeNodeMap(DataProvider map) {
        release(map);
    }

    public void releaseNodeMap(DataProvider map) {
        release(map);
    }

    public void releaseCallback(DataProvider map) {
        release(map);
    }

    public void applyNodeLabels(DataProvider map) {
        release(map);
    }

    /** Frees a map made by {@link #createEdgeMap()}; it must not be used afterwards. */
    public void disposeEdgeMap(DataProvider map) {
        release(map);
    }

    public void applyEdgeLabels(DataProvider map) {
        release(map);
    }

    public void applyEdgeMap(DataProvider map) {
        release(map);
    }

    /** Frees a node map or an edge map of this graph. */
    public void release(Object map) {
        if (map instanceof ObjectMap) {
            ((ObjectMap) map).clear();
        }
    }

    // ---- data providers

    /**
     * The provider registered under the key, or null. A provider that is only a DataProvider is
     * handed out as a BoolMap that reads it.
     */
    public BoolMap getDataProvider(Object key) {
        return (BoolMap) dataProviders.get(key);
    }

    public BoolMap getData(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getDataMap(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getBoolMap(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getMap(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getProperty(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getAttribute(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getFlagMap(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getPropertyValue(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getNodeInfo(Object key) {
        return getDataProvider(key);
    }

    public BoolMap getEdgeFlags(Object key) {
        return getDataProvider(key);
    }

    public BoolMap candidateMap(Object key) {
        return getDataProvider(key);
    }

    /** Registers the provider under the key, in place of any provider registered there before. */
    public void addDataProvider(Object key, final DataProvider provider) {
        dataProviders.put(key, provider == null || provider instanceof BoolMap ? provider : new BoolMap() {
            public Object get(Object k) {
                return provider.get(k);
            }

            public int getInt(Object k) {
                return provider.getInt(k);
            }

            public double getDouble(Object k) {
                return provider.getDouble(k);
            }

            public boolean getBool(Object k) {
                return provider.getBool(k);
            }
        });
    }

    public void setData(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void setDataProvider(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void putData(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void setMap(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void setMapper(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void setProperty(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void setNodeInfo(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void addData(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void addMap(Object key, DataProvider provider) {
        addDataProvider(key, provider);
    }

    public void removeDataProvider(Object key) {
        dataProviders.remove(key);
    }

    public void removeData(Object key) {
        removeDataProvider(key);
    }

    public void removeMap(Object key) {
        removeDataProvider(key);
    }

    public void removeMapper(Object key) {
        removeDataProvider(key);
    }

    public void removeProperty(Object key) {
        removeDataProvider(key);
    }

    public void clearNodeState(Object key) {
        removeDataProvider(key);
    }
}
