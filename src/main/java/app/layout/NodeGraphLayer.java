package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.graph.Graph;
import app.graph.GraphView;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.LayerFactory;
import app.util.MapFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A layout graph copied from a graph and its layout: a layouter works on the copy, and the result
 * is written back to the original layout ({@link #commitLayout()}) or handed out as a layout of its
 * own ({@link #createLayoutModel()}).
 */
public class NodeGraphLayer extends CachingLayoutGraph {
    private final LayoutModel model;
    /** The graph this layer copies; its data providers are seen through the layer. */
    private final GraphView source;
    /** Copied node to original node. */
    private final EdgeSink nodeOriginals = MapFactory.createMap();
    /** Copy to original, for nodes and edges. */
    private final NodeLabelLookup originals = new NodeLabelLookup(this, nodeOriginals);
    /** Original to copy, for nodes and edges. */
    private final Map copies = new HashMap();
    /** Copied edge to original edge. */
    private final Map edgeMap = new HashMap();
    /** Keys removed from this layer: the copied graph's providers under them are no longer seen. */
    private final Set removed = new HashSet();

    public NodeGraphLayer(AbstractGraphLayouter graph) {
        this(graph, graph);
    }

    public NodeGraphLayer(GraphView graph, LayoutModel model) {
        this.model = model;
        this.source = graph;
        LayerFactory factory = createLayerFactory();
        for (Iterator it = graph.getNodeObjects(); it.hasNext();) {
            factory.nodeOf(this, (Node) it.next());
        }
        if (graph instanceof Graph) {
            for (EdgeCursor ec = ((Graph) graph).edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                factory.edgePathOf(this, findNode(e.source()), findNode(e.target()), e);
            }
        }
    }

    /** Copies nodes and edges into this layer. */
    protected LayerFactory createLayerFactory() {
        return new NestedGraphFactory(this);
    }

    /**
     * The provider registered with this layer or, if there is none, the one of the copied graph,
     * which is asked for the originals of this layer's nodes and edges.
     */
    public BoolMap getDataProvider(Object key) {
        BoolMap own = super.getDataProvider(key);
        if (own != null || source == null || removed.contains(key)) {
            return own;
        }
        final BoolMap original = source.getProperty(key);
        if (original == null) {
            return null;
        }
        return new BoolMap() {
            public Object get(Object k) {
                return original.get(originalOf(k));
            }

            public int getInt(Object k) {
                return original.getInt(originalOf(k));
            }

            public double getDouble(Object k) {
                return original.getDouble(originalOf(k));
            }

            public boolean getBool(Object k) {
                return original.getBool(originalOf(k));
            }
        };
    }

    public void addDataProvider(Object key, app.graph.DataProvider provider) {
        removed.remove(key);
        super.addDataProvider(key, provider);
    }

    public void removeDataProvider(Object key) {
        super.removeDataProvider(key);
        removed.add(key);
    }

    private Object originalOf(Object copy) {
        Object o = originals.get(copy);
        return o != null ? o : copy;
    }

    static Map getEdgeMap(NodeGraphLayer layer) {
        return layer.edgeMap;
    }

    public Object getOriginal(Object copy) {
        return originals.get(copy);
    }

    /** The copy of the original node; null if it has none. */
    public Node findNode(Object original) {
        Object copy = copies.get(original);
        return copy instanceof Node ? (Node) copy : null;
    }

    /** The copy of the original edge; null if it has none. */
    public Edge findEdge(Object original) {
        Object copy = copies.get(original);
        return copy instanceof Edge ? (Edge) copy : null;
    }

    /**
     * Adds a copy of the node with the node's box and copies of its labels from the original layout.
     */
    public Node copyNode(Node original) {
        Node v = createNode();
        NodeBox box = model.nodeBoxOf(original);
        getNodeBox(v).setLocation(box.getX(), box.getY());
        getNodeBox(v).setSize(box.getWidth(), box.getHeight());
        LabelModelProvider[] labels = model.nodeEdgesOf(original);
        LabelModelProvider[] labelCopies = new LabelModelProvider[labels.length];
        for (int i = 0; i < labels.length; i++) {
            LabeledNode label = new LabeledNode();
            label.setLabel(labels[i].getModelParameter());
            copyLabel(labels[i], label);
            labelCopies[i] = label;
        }
        setNodeLabels(v, labelCopies);
        nodeOriginals.set(v, original);
        copies.put(original, v);
        return v;
    }

    /**
     * Adds a copy of the edge between the copies of its ends, with the edge's path and copies of its
     * labels from the original layout.
     */
    public Edge copyEdgePath(Edge original) {
        Edge e = createEdge((Node) copies.get(original.source()), (Node) copies.get(original.target()));
        copyPath(model.edgePathOf(original), getEdgePath(e));
        EdgeLabelSpec[] labels = model.edgeNodesOf(original);
        EdgeLabelSpec[] labelCopies = new EdgeLabelSpec[labels.length];
        for (int i = 0; i < labels.length; i++) {
            StyledNode label = new StyledNode();
            label.setStyle(labels[i].getStyle());
            label.setFlags(labels[i].getFlags());
            copyLabel(labels[i], label);
            labelCopies[i] = label;
        }
        setEdgeLabels(e, labelCopies);
        copies.put(original, e);
        edgeMap.put(e, original);
        return e;
    }

    /** Gives the copy of a label the model value and (a copy of) the box of the original. */
    private static void copyLabel(LabelPlacement from, LabelPlacement to) {
        to.setModelValue(from.getModelValue());
        to.setData(new OrientedBox(from.getCell()));
    }

    private static void copyPath(EdgePath from, EdgePath to) {
        to.clearBends();
        for (int i = 0; i < from.bendCount(); i++) {
            Point p = from.getBend(i);
            to.addBend(p.getX(), p.getY());
        }
        to.setSourceOffset(from.getSourceOffset());
        to.setTargetOffset(from.getTargetOffset());
    }

    /**
     * Writes the boxes, paths and label boxes of this copy back to the original layout.
     */
    public void commitLayout() {
        for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
            NodeBox box = getNodeBox(nc.node());
            NodeBox target = model.nodeBoxOf(originals.get(nc.node()));
            target.setSize(box.getWidth(), box.getHeight());
            target.setLocation(box.getX(), box.getY());
            copyLabels(getNodeEdges(nc.node()), model.nodeEdgesOf(originals.get(nc.node())));
        }
        for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
            copyPath(getEdgePath(ec.edge()), model.edgePathOf(originals.get(ec.edge())));
            copyLabels(getEdgeNodes(ec.edge()), model.edgeNodesOf(originals.get(ec.edge())));
        }
    }

    private static void copyLabels(LabelPlacement[] from, LabelPlacement[] to) {
        for (int i = 0; i < from.length && i < to.length; i++) {
            copyLabel(from[i], to[i]);
        }
    }

    /**
     * The layout of this copy, looked up by the original nodes and edges.
     */
    public LayoutModel createLayoutModel() {
        return new LayoutModel() {
            public NodeBox nodeBoxOf(Object node) {
                return getNodeBox((Node) copies.get(node));
            }

            public EdgePath edgePathOf(Object edge) {
                return getEdgePath((Edge) copies.get(edge));
            }

            public LabelModelProvider[] nodeEdgesOf(Object node) {
                return getNodeEdges((Node) copies.get(node));
            }

            public EdgeLabelSpec[] edgeNodesOf(Object edge) {
                return getEdgeNodes((Edge) copies.get(edge));
            }
        };
    }
}
