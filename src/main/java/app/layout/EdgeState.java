package app.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeList2;
import app.util.MapAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The port candidates {@link OrthogonalLayout} chooses for the edge ends, and the end points
 * (offsets from the node centers) the edges had when the state was made. An end without a
 * candidate is open; an edge whose two ends have candidates is resolved.
 */
class EdgeState {
    private Map sourceCandidates = new HashMap();
    private Map targetCandidates = new HashMap();
    private final EdgeSink sourcePoints;
    private final EdgeSink targetPoints;
    private Map selections = new HashMap();
    private final NodeList2 routedNodes = new NodeList2();
    private NodeBox current;

    /** Records the end points of the given edges, or of all edges of the graph for null. */
    EdgeState(AbstractGraphLayouter graph, EdgeList edges) {
        sourcePoints = graph.createEdgeMap();
        targetPoints = graph.createEdgeMap();
        for (EdgeCursor ec = edges != null ? edges.edges() : graph.edges(); ec.ok(); ec.next()) {
            sourcePoints.put(ec.edge(), graph.getEdgePath(ec.edge()).getSourcePoint());
            targetPoints.put(ec.edge(), graph.getEdgePath(ec.edge()).getTargetPoint());
        }
    }

    void setSourceCandidate(Edge edge, Candidate candidate) {
        sourceCandidates.put(edge, candidate);
    }

    void setTargetCandidate(Edge edge, Candidate candidate) {
        targetCandidates.put(edge, candidate);
    }

    Candidate getSourceCandidate(Edge edge) {
        return (Candidate) sourceCandidates.get(edge);
    }

    Candidate getTargetCandidate(Edge edge) {
        return (Candidate) targetCandidates.get(edge);
    }

    void clear(Edge edge) {
        sourceCandidates.remove(edge);
        targetCandidates.remove(edge);
    }

    boolean isSourceOpen(Edge edge) {
        return getSourceCandidate(edge) == null;
    }

    boolean isTargetOpen(Edge edge) {
        return getTargetCandidate(edge) == null;
    }

    boolean isResolved(Edge edge) {
        return !isSourceOpen(edge) && !isTargetOpen(edge);
    }

    /** Pins both ends to the points they have now. */
    void assignDefault(Edge edge, AbstractGraphLayouter graph) {
        Point s = graph.getEdgePath(edge).getSourcePoint();
        Point t = graph.getEdgePath(edge).getTargetPoint();
        setSourceCandidate(edge, Candidate.of(s.x, s.y, 0));
        setTargetCandidate(edge, Candidate.of(t.x, t.y, 0));
    }

    /** True for the resolved edges: the ones a router is to route, the others being hidden. */
    BoolMap getSnapshot() {
        return new MapAdapter() {
            public Object get(Object edge) {
                return Boolean.valueOf(isResolved((Edge) edge));
            }
        };
    }

    /** The edges whose bends are merged into another edge ({@link #getSelection}). */
    EdgeList getAllEdges() {
        EdgeList list = new EdgeList();
        for (Iterator it = selections.keySet().iterator(); it.hasNext();) {
            list.add((Edge) it.next());
        }
        return list;
    }

    /** The helper nodes added for routing, removed when the routes are merged. */
    NodeList2 getRoutedEdges() {
        return routedNodes;
    }

    SelectionState getSelection(Edge edge) {
        return (SelectionState) selections.get(edge);
    }

    /** The node that stands for the given one in the graph. */
    Node getResolved(Node node) {
        return node;
    }

    static void dispose(EdgeState state) {
        state.sourceCandidates = new HashMap();
        state.targetCandidates = new HashMap();
        state.selections = new HashMap();
        state.current = null;
    }

    /** Makes the node's box the one later side queries refer to; returns the node. */
    static Node resolveNode(EdgeState state, Node node, AbstractGraphLayouter graph) {
        state.current = graph.getNodeBox(node);
        return state.getResolved(node);
    }

    /** The side (1 north, 2 south, 4 east, 8 west) of the current node box nearest to the point. */
    static int candidateSide(EdgeState state, AbstractGraphLayouter graph, Point p) {
        NodeBox box = state.current;
        double[] distance = {
            Math.abs(p.y - box.getY()), Math.abs(p.y - (box.getY() + box.getHeight())),
            Math.abs(p.x - (box.getX() + box.getWidth())), Math.abs(p.x - box.getX())};
        int best = 0;
        for (int i = 1; i < 4; i++) {
            if (distance[i] < distance[best]) {
                best = i;
            }
        }
        return 1 << best;
    }

    /** Gives the end of the edge at the node a candidate on the side. */
    static void updateCandidate(EdgeState state, Edge edge, Node node, NodeBox box, int side, AbstractGraphLayouter graph) {
        Candidate candidate = Candidate.of(CostValue.of((byte) side));
        if (node == edge.source()) {
            state.setSourceCandidate(edge, candidate);
        } else {
            state.setTargetCandidate(edge, candidate);
        }
    }

    /** The side of the candidate at the edge's end, 0 for none. */
    static int edgeSide(EdgeState state, AbstractGraphLayouter graph, Edge edge, boolean source) {
        Candidate candidate = source ? state.getSourceCandidate(edge) : state.getTargetCandidate(edge);
        for (int side = 1; candidate != null && side <= 8; side <<= 1) {
            if (candidate.hasSide(side)) {
                return side;
            }
        }
        return 0;
    }

    static EdgeSink sourcePoints(EdgeState state) {
        return state.sourcePoints;
    }

    static EdgeSink targetPoints(EdgeState state) {
        return state.targetPoints;
    }
}
