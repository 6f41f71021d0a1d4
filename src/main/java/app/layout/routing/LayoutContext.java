package app.layout.routing;

import a.a.n.WidthLimitedLayerer;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.graph.NodeMap;
import app.layout.AbstractGraphLayouter;
import app.layout.Candidate;
import app.layout.CostValue;
import app.layout.EdgeDataKeys;
import app.layout.LayoutKeys;
import app.layout.MultiStageLayouter;
import app.layout.PortSpec;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;
import app.layout.grouping.NodeIndex;
import app.layout.grid.FlagValue;
import app.layout.grid.GroupBoundsData;
import app.layout.grid.GroupRectangle;
import app.layout3.DelegatingLayouter;
import app.layout3.LayoutPhase;
import app.layout3.MedianPlacement;
import app.layout3.PortAssigner;
import app.util.ChangeRecorder;
import app.util.ConstantProviders;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The layered layout. Its core runs the parts of the layered pipeline in turn: the layerer puts
 * the nodes into layers (cycles are broken for it), edges pointing up the layers are reversed,
 * edges spanning several layers are split into chains of bend nodes, the nodes of each layer are
 * ordered to reduce crossings, the placement phase gives them coordinates, the ports are spread
 * over the node sides, and the chains are folded back into bends of the original edges, which
 * then get their direction back.
 */
public class LayoutContext extends MultiStageLayouter {
    /**
     * Node key: the swimlane of each node, any Comparable; lanes are laid out side by side, left
     * to right in the order of their values.
     */
    public static final Object SWIMLANE_KEY = "app.layout.routing.LayoutContext.SWIMLANE_KEY";

    /** Node key: the LayoutSettings of each node. */
    static final Object SETTINGS_KEY = "app.layout.routing.LayoutContext.SETTINGS_KEY";

    /** Graph key: the LayerState that turns the compaction of the layers (LayerCompactor) on. */
    static final Object STATE_KEY = "app.layout.routing.LayoutContext.STATE_KEY";

    /** Graph key: the RouteInfo of the level-by-level layering of the clusters (EdgeRouter4). */
    static final Object ATTR_KEY = "app.layout.routing.LayoutContext.ATTR_KEY";

    /** Key under which the layerer finds the grouping support of the graph. */
    static final Object GROUPING_KEY = "groupingSupport";

    // Always-false flags read by the loops of the parts.
    static boolean FLAG;
    static boolean HALT;
    static boolean DEBUG;
    static boolean singlePass;
    static boolean debugMode;
    static boolean globalFlag;

    private static final int ORDER_SWEEPS = 4;

    /** The ways out of a group in the order they are tried: down, up, right, left. */
    private static final int[] SIDES = {2, 1, 4, 8};

    private Layouter layerer = new ColumnAssigner(new WidthLimitedLayerer());
    private LayoutPhase placement = new DelegatingLayouter(new MedianPlacement());
    private double minimumNodeDistance = 20;
    private double minimumLayerDistance = 40;
    private double gridSpacing = 0;
    private boolean layerCompaction;

    public Layouter getLayerer() {
        return layerer;
    }

    /** The layerer, by default a WidthLimitedLayerer through a ColumnAssigner. */
    public void setLayerer(Layouter layerer) {
        if (layerer == null) {
            throw new IllegalArgumentException();
        }
        this.layerer = layerer;
    }

    public LayoutPhase getPlacement() {
        return placement;
    }

    public void setPlacement(LayoutPhase placement) {
        if (placement == null) {
            throw new IllegalArgumentException();
        }
        this.placement = placement;
    }

    public void setMinimumNodeDistance(double distance) {
        this.minimumNodeDistance = distance;
    }

    public double getMinimumNodeDistance() {
        return minimumNodeDistance;
    }

    public void setMinimumLayerDistance(double distance) {
        this.minimumLayerDistance = distance;
    }

    public double getMinimumLayerDistance() {
        return minimumLayerDistance;
    }

    /** The spacing of the grid the node centers are put on; 0 or less places them freely. */
    public void setGridSpacing(double spacing) {
        this.gridSpacing = spacing;
    }

    public double getGridSpacing() {
        return gridSpacing;
    }

    /**
     * Whether the layers are compacted after layering: every node moves to the layer that keeps
     * its edges shortest, the edges keeping their direction.
     */
    public void setLayerCompaction(boolean compaction) {
        this.layerCompaction = compaction;
    }

    public boolean isLayerCompaction() {
        return layerCompaction;
    }

    protected boolean checkLayoutCore(AbstractGraphLayouter graph) {
        return true;
    }

    protected void layoutCore(AbstractGraphLayouter graph) {
        if (graph.isEmpty()) {
            return;
        }
        EdgeInfoMap edgeInfos = createEdgeInfos(graph);
        // Without the edge stage the self-loops are routed here, round their nodes, and stay
        // hidden until then.
        EdgeRouter loops = null;
        if (!isEdgeStageEnabled()) {
            loops = createRouter(new GridAligner(gridSpacing, (byte) 0, 0), StyleSource2.of(graph));
            loops.routeAll(graph);
        }
        LayoutOperations operations = new DefaultLayoutOperations(graph, edgeInfos);
        Layer layers = new Layer(edgeInfos);
        assignLayers(graph, layers, edgeInfos);
        // Group nodes whose contents took their place in the layers stay out until they are put
        // round their contents at the end.
        ChangeRecorder clusters = new ChangeRecorder(graph);
        Map groupEnds = leadToMembers(graph, edgeInfos);
        ClusterOrder clusterOrder = !isSwimLaneEnabled() && GraphContext.hasGroups(graph) ? new ClusterOrder(graph, edgeInfos) : null;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (edgeInfos.getNodeData(nc.node()).getLayer() < 0) {
                clusters.hideNode(nc.node());
            }
        }
        if (layerCompaction) {
            graph.addDataProvider(STATE_KEY, ConstantProviders.create(new LayerState(true)));
            new LayerCompactor().applyCompaction(graph, layers, edgeInfos);
            graph.removeDataProvider(STATE_KEY);
        }
        new PositionSorter().sortLayers(graph, layers);
        // The back edges leave their source at the bottom and enter their target at the top; the
        // ends with port candidates take their sides before the edges are routed.
        SequenceAssigner.assignSegments(graph, layers, edgeInfos, operations, (byte) 0, 0);
        Map ports = choosePorts(graph, edgeInfos, operations);

        BendReverser reverser = new BendReverser();
        reverser.visitStart(graph, edgeInfos);
        // Edges with a group id (EdgeDataKeys.SOURCE_GROUP_KEY, TARGET_GROUP_KEY) leave the graph;
        // pieces through one helper node per group and layer stand for them until their paths
        // are put together from the pieces.
        EdgeRouter3 groups = null;
        EdgeList grouped = new EdgeList(graph.edges());
        if (graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY) != null
                || graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY) != null) {
            groups = new EdgeRouter3();
            groups.routeEdges(graph, layers, edgeInfos, operations, null, null, null);
        }
        PortBendRelaxer relaxer = new PortBendRelaxer();
        relaxer.relaxLongEdges(graph, layers, edgeInfos, operations);
        // The split edges stay out of the graph while their chains stand for them, and the edges
        // within a layer while the layers are ordered and placed; these get their sides then.
        ChangeRecorder hiddenEdges = new ChangeRecorder(graph);
        EdgeList sameLayerEdges = new EdgeList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (!e.isSelfLoop() && edgeInfos.getNodeData(e.source()) instanceof NodeWrapper
                    && edgeInfos.getNodeData(e.target()).getLayer() == edgeInfos.getNodeData(e.source()).getLayer()) {
                sameLayerEdges.add(e);
            }
            if (edgeInfos.getNodeData(e.target()).getLayer() - edgeInfos.getNodeData(e.source()).getLayer() != 1) {
                hiddenEdges.hideEdge(e);
            }
        }

        orderLayers(layers, edgeInfos);
        LayerAssigner lanes = new LayerAssigner();
        lanes.buildLayers(graph, layers, edgeInfos);
        lanes.assignLayers(graph, layers, edgeInfos);
        if (clusterOrder != null) {
            clusterOrder.order(layers);
        }
        // the self-loops are routed round their nodes before the placement, which leaves room
        // for them
        if (loops != null) {
            loops.computeSegments(graph, edgeInfos);
            loops.renderSegments(graph, layers, edgeInfos);
        }
        placeNodes(graph, layers, edgeInfos, clusterOrder);

        hiddenEdges.restoreAll();
        routeSameLayerEdges(graph, layers, edgeInfos, operations, sameLayerEdges);
        relaxer.mergeBendSegments(graph, edgeInfos);
        if (groups != null) {
            HashSet junctions = new HashSet();
            groups.assignSegments(graph, layers, edgeInfos, junctions);
            for (EdgeCursor ec = grouped.edges(); ec.ok(); ec.next()) {
                if (!graph.isEdgeValid(ec.edge())) {
                    graph.reinsertEdge(ec.edge());
                }
            }
            groups.simplifyEdges(graph, edgeInfos, junctions, new GridAligner(gridSpacing, (byte) 0, 0));
            groups.reset(graph);
            graph.removeDataProvider(LayoutKeys.ROUTE_EDGES);
        }
        reverser.visitEnd(graph, edgeInfos);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            removeDoubleBends(graph, ec.edge());
        }
        leaveLayerBands(graph, edgeInfos);
        if (clusters.hiddenNodes().ok()) {
            clusters.restoreAll();
            new NodeIndex().doLayout(graph);
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                if (edgeInfos.getNodeData(nc.node()).getLayer() < 0) {
                    for (EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next()) {
                        graph.getEdgePath(ec.edge()).clearBends();
                    }
                }
            }
            endOnGroups(graph, groupEnds);
            leadOutOfGroups(graph, edgeInfos);
        }
        placePorts(graph, edgeInfos, ports);
        if (loops != null) {
            loops.unrouteAll(graph);
            loops.adjustPositions(graph, layers, edgeInfos);
        }
    }

    /**
     * Leads each edge at a group node whose contents took their place in the layers (one with no
     * layer) to the member whose layer is nearest to the other end's, for as long as the group
     * node stays out; an edge between a group and its own contents stays at the group. The edges
     * with their group ends (source, target; null where the end is no group) are returned.
     */
    private static Map leadToMembers(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        Map groupEnds = new HashMap();
        GraphContext grouping = new GraphContext(graph);
        for (EdgeCursor ec = new EdgeList(graph.edges()).edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node[] groups = new Node[2];
            for (int end = 0; end < 2; end++) {
                Node v = end == 0 ? e.source() : e.target();
                Node other = end == 0 ? e.target() : e.source();
                if (edgeInfos.getNodeData(v).getLayer() >= 0 || grouping.getDescendants(v).contains(other)
                        || grouping.getDescendants(other).contains(v)) {
                    continue;
                }
                Node member = null;
                int otherLayer = edgeInfos.getNodeData(other).getLayer();
                for (NodeCursor nc = grouping.getDescendants(v).nodes(); nc.ok(); nc.next()) {
                    int layer = edgeInfos.getNodeData(nc.node()).getLayer();
                    if (layer >= 0 && (member == null
                            || Math.abs(layer - otherLayer) < Math.abs(edgeInfos.getNodeData(member).getLayer() - otherLayer))) {
                        member = nc.node();
                    }
                }
                if (member != null) {
                    groups[end] = v;
                    graph.changeEdge(e, end == 0 ? member : e.source(), end == 0 ? e.target() : member);
                }
            }
            if (groups[0] != null || groups[1] != null) {
                groupEnds.put(e, groups);
            }
        }
        grouping.dispose();
        return groupEnds;
    }

    /**
     * Gives the edges led to members their group ends back: each path ends where it first meets
     * the box of its group, coming from the other end.
     */
    private static void endOnGroups(AbstractGraphLayouter graph, Map groupEnds) {
        for (Object o : groupEnds.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Edge e = (Edge) entry.getKey();
            Node[] groups = (Node[]) entry.getValue();
            java.util.List path = new java.util.ArrayList(graph.getEdgeFullList(e));
            if (groups[1] != null) {
                path = clip(graph, groups[1], path);
            }
            if (groups[0] != null) {
                java.util.Collections.reverse(path);
                path = clip(graph, groups[0], path);
                java.util.Collections.reverse(path);
            }
            graph.changeEdge(e, groups[0] != null ? groups[0] : e.source(), groups[1] != null ? groups[1] : e.target());
            NodeList points = new NodeList();
            points.addAll(path);
            graph.setBends(e, points);
        }
    }

    /**
     * Leads an edge between a group node and one of its contents straight from the member to the
     * group's border, the first way of down, up, right and left that passes no other member, or
     * else down and through the space below the member's layer to the group's side.
     */
    private static void leadOutOfGroups(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        GraphContext grouping = new GraphContext(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            boolean toGroup = edgeInfos.getNodeData(e.target()).getLayer() < 0
                    && grouping.getDescendants(e.target()).contains(e.source());
            Node group = toGroup ? e.target() : e.source();
            Node member = toGroup ? e.source() : e.target();
            if (!toGroup && (edgeInfos.getNodeData(group).getLayer() >= 0
                    || !grouping.getDescendants(group).contains(member))) {
                continue;
            }
            int side = 0;
            for (int k = 3; k >= 0; k--) {
                side = isFree(graph, grouping, group, member, SIDES[k]) ? SIDES[k] : side;
            }
            NodeList points = new NodeList();
            if (side != 0) {
                points.add(sidePoint(graph, member, side, graph.getNodeCenterX(member), graph.getNodeCenterY(member)));
                points.add(sidePoint(graph, group, side, graph.getNodeCenterX(member), graph.getNodeCenterY(member)));
            } else {
                // no way is free: down into the middle of the space below the member's layer and
                // along it to the nearer side of the group
                int layer = edgeInfos.getNodeData(member).getLayer();
                double bottom = graph.getNodeY(member) + graph.getNodeHeight(member);
                double next = graph.getNodeY(group) + graph.getNodeHeight(group);
                for (NodeCursor nc = grouping.getDescendants(group).nodes(); nc.ok(); nc.next()) {
                    int l = edgeInfos.getNodeData(nc.node()).getLayer();
                    if (l == layer) {
                        bottom = Math.max(bottom, graph.getNodeY(nc.node()) + graph.getNodeHeight(nc.node()));
                    } else if (l == layer + 1) {
                        next = Math.min(next, graph.getNodeY(nc.node()));
                    }
                }
                double x = graph.getNodeCenterX(member);
                boolean right = graph.getNodeX(group) + graph.getNodeWidth(group) - x < x - graph.getNodeX(group);
                points.add(sidePoint(graph, member, 2, x, 0));
                points.add(new Point(x, (bottom + next) / 2));
                points.add(new Point(right ? graph.getNodeX(group) + graph.getNodeWidth(group) : graph.getNodeX(group), (bottom + next) / 2));
            }
            if (!toGroup) {
                java.util.Collections.reverse(points);
            }
            graph.setBends(e, points);
        }
        grouping.dispose();
    }

    /** The point on the side (1 top, 2 bottom, 4 right, 8 left) of v's box across from x, y. */
    private static Point sidePoint(AbstractGraphLayouter graph, Node v, int side, double x, double y) {
        return side == 1 ? new Point(x, graph.getNodeY(v)) : side == 2 ? new Point(x, graph.getNodeY(v) + graph.getNodeHeight(v))
                : side == 4 ? new Point(graph.getNodeX(v) + graph.getNodeWidth(v), y) : new Point(graph.getNodeX(v), y);
    }

    /** Whether no member of the group but the node and its groups lies straight off the side of it. */
    private static boolean isFree(AbstractGraphLayouter graph, GraphContext grouping, Node group, Node v, int side) {
        boolean upright = side <= 2;
        double c = upright ? graph.getNodeCenterX(v) : graph.getNodeCenterY(v);
        double from = upright ? graph.getNodeY(v) : graph.getNodeX(v);
        for (NodeCursor nc = grouping.getDescendants(group).nodes(); nc.ok(); nc.next()) {
            Node d = nc.node();
            double low = upright ? graph.getNodeX(d) : graph.getNodeY(d);
            double high = low + (upright ? graph.getNodeWidth(d) : graph.getNodeHeight(d));
            double at = upright ? graph.getNodeY(d) : graph.getNodeX(d);
            if (d != v && !grouping.getDescendants(d).contains(v) && low < c && c < high
                    && (side == 1 || side == 8 ? at < from : at > from)) {
                return false;
            }
        }
        return true;
    }

    /** The path up to where it enters the box of the group node, or the whole path if it never does. */
    private static java.util.List clip(AbstractGraphLayouter graph, Node group, java.util.List path) {
        java.awt.geom.Rectangle2D box = new java.awt.geom.Rectangle2D.Double(graph.getNodeX(group), graph.getNodeY(group),
                graph.getNodeWidth(group), graph.getNodeHeight(group));
        for (int i = 1; i < path.size(); i++) {
            Point a = (Point) path.get(i - 1);
            Point b = (Point) path.get(i);
            if (box.intersectsLine(a.getX(), a.getY(), b.getX(), b.getY()) && !box.contains(a.getX(), a.getY())) {
                // the first point of a-b on the box
                Point hit = app.layout.IntersectionCalculator.BOX.calculateIntersection(graph.getNodeBox(group),
                        a.getX() - box.getCenterX(), a.getY() - box.getCenterY(), b.getX() - a.getX(), b.getY() - a.getY());
                java.util.List clipped = new java.util.ArrayList(path.subList(0, i));
                clipped.add(new Point(box.getCenterX() + hit.getX(), box.getCenterY() + hit.getY()));
                return clipped;
            }
        }
        return path;
    }

    /** The router of the self-loops, on the given grid, with the labels the styles give. */
    EdgeRouter createRouter(GridAligner grid, StyleSource2 styles) {
        return new EdgeRouter((byte) 0, 0, grid, styles);
    }

    /**
     * Chooses the port of each edge end that has port candidates (its own under
     * Candidate.SOURCE_KEY or TARGET_KEY, else those of the node's PortSpec under PortSpec.key) or
     * a port constraint: the side its node's CandidateSelector picks becomes the end's constraint.
     * Gives for each edge with a chosen end its sides (source, target) and the points of fixed
     * candidates (source, target), as offsets. An end whose own strong constraint wins is left to
     * the port stage.
     */
    private static Map choosePorts(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, LayoutOperations operations) {
        BoolMap portSpecs = graph.getDataProvider(PortSpec.key);
        Map selectors = new HashMap();
        Map ports = new HashMap();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.isSelfLoop()) {
                continue;
            }
            Object[] port = new Object[4];
            for (int end = 0; end < 2; end++) {
                boolean target = end == 1;
                Node v = target ? e.target() : e.source();
                CandidateSelector selector = (CandidateSelector) selectors.get(v);
                if (selector == null) {
                    selector = new CandidateSelector(new CandidateFinder(graph, v));
                    selectors.put(v, selector);
                }
                PortContext data = edgeInfos.getEdgeData(e);
                CostValue own = target ? data.getTargetConstraint() : data.getSourceConstraint();
                Point before = target ? graph.getTargetOffset(e) : graph.getSourceOffset(e);
                CostValue chosen = selector.findCandidate(e, target, graph, edgeInfos, portSpecs);
                byte side = chosen == null ? 0 : chosen.getSide();
                if ((side != 1 && side != 2 && side != 4 && side != 8) || chosen.isStrong() && chosen.equals(own)) {
                    continue;
                }
                // the selector puts an end whose candidate is fixed at the candidate's point
                Point after = target ? graph.getTargetOffset(e) : graph.getSourceOffset(e);
                port[end] = chosen;
                port[2 + end] = java.util.Objects.equals(after, before) ? null : after;
                operations.setConstraint(e, !target, chosen);
            }
            if (port[0] != null || port[1] != null) {
                ports.put(e, port);
            }
        }
        return ports;
    }

    /**
     * Puts the edge ends whose ports choosePorts chose on them: an end with a fixed candidate at
     * its point, the others spread over their sides (spreadEnds); an end whose side doesn't face
     * the rest of its path leaves (enters) its side outward and runs round its node to the side
     * that does. The edges at group nodes and at grouped ends keep their paths.
     */
    private void placePorts(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, Map ports) {
        java.util.List owners = new java.util.ArrayList();
        java.util.List ends = new java.util.ArrayList();
        Map before = new HashMap();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Object[] port = (Object[]) ports.get(e);
            if (port == null || edgeInfos.getNodeData(e.source()).getLayer() < 0
                    || edgeInfos.getNodeData(e.target()).getLayer() < 0) {
                continue;
            }
            before.put(e, graph.getEdgeFullList(e));
            PortContext data = edgeInfos.getEdgeData(e);
            for (int end = 0; end < 2; end++) {
                if ((end == 0 ? data.getSourceGroupId() : data.getTargetGroupId()) != null) {
                    port[end] = null;
                } else if (port[end] != null && port[2 + end] == null) {
                    owners.add(e);
                    ends.add(Integer.valueOf(end));
                }
            }
        }
        Edge[] edges = new Edge[owners.size()];
        boolean[] targets = new boolean[edges.length];
        byte[] sides = new byte[edges.length];
        for (int i = 0; i < edges.length; i++) {
            edges[i] = (Edge) owners.get(i);
            targets[i] = ((Integer) ends.get(i)).intValue() == 1;
            sides[i] = ((CostValue) ((Object[]) ports.get(edges[i]))[targets[i] ? 1 : 0]).getSide();
        }
        spreadEnds(graph, edges, targets, sides);
        double gap = minimumLayerDistance / 4;
        for (Object o : before.keySet()) {
            Edge e = (Edge) o;
            Object[] port = (Object[]) ports.get(e);
            if (port[2] != null) {
                graph.setSourceOffset(e, (Point) port[2]);
            }
            if (port[3] != null) {
                graph.setTargetOffset(e, (Point) port[3]);
            }
            NodeList path = (NodeList) before.get(e);
            Object[] points = path.toArray(new Object[path.size()]);
            Point s = graph.getSourcePoint(e);
            Point t = graph.getTargetPoint(e);
            java.util.List in = port[1] == null ? new java.util.ArrayList()
                    : detour(graph, e.target(), t, ((CostValue) port[1]).getSide(), (Point) points[points.length - 2], gap);
            java.util.Collections.reverse(in);
            // without bends between them the source end turns toward the target end's way in
            Point next = points.length > 2 ? (Point) points[1] : in.isEmpty() ? t : (Point) in.get(0);
            java.util.List all = new java.util.ArrayList();
            all.add(s);
            if (port[0] != null) {
                all.addAll(detour(graph, e.source(), s, ((CostValue) port[0]).getSide(), next, gap));
            }
            for (int i = 1; i < points.length - 1; i++) {
                all.add(points[i]);
            }
            all.addAll(in);
            all.add(new Point(t.getX(), t.getY()));
            NodeList newPath = new NodeList();
            for (int i = 0; i < all.size(); i++) {
                if (i == 0 || i == all.size() - 1 || !all.get(i).equals(all.get(i - 1))) {
                    newPath.add(all.get(i));
                }
            }
            graph.setBends(e, newPath);
        }
    }

    /**
     * The bends that lead from the end p on the given side of v (mask 1 north, 2 south, 4 east,
     * 8 west) out of that side and round v, gap away from it, to the side of v that faces the
     * next point q of the path; none when p's side faces q.
     */
    private static java.util.List detour(AbstractGraphLayouter graph, Node v, Point p, byte side, Point q, double gap) {
        java.util.List result = new java.util.ArrayList();
        double x0 = graph.getNodeX(v);
        double y0 = graph.getNodeY(v);
        double x1 = x0 + graph.getNodeWidth(v);
        double y1 = y0 + graph.getNodeHeight(v);
        // sides counted clockwise from the top: 0 top, 1 right, 2 bottom, 3 left
        int from = Bits.rotate(side, 0);
        int to = q.getY() >= y1 ? 2 : q.getY() <= y0 ? 0 : q.getX() >= x1 ? 1 : q.getX() <= x0 ? 3 : from;
        if (to == from) {
            return result;
        }
        double[] frame = {y0 - gap, x1 + gap, y1 + gap, x0 - gap};
        result.add(from == 0 || from == 2 ? new Point(p.getX(), frame[from]) : new Point(frame[from], p.getY()));
        int turn = (4 + to - from) & 3;
        // between opposite sides round the side nearer to q
        int middle = (from + 1) & 3;
        boolean clockwise = turn == 1 || turn == 2 && (middle == 0 ? q.getY() < (y0 + y1) / 2
                : middle == 1 ? q.getX() > (x0 + x1) / 2 : middle == 2 ? q.getY() > (y0 + y1) / 2 : q.getX() < (x0 + x1) / 2);
        for (int k = from; k != to; k = (k + (clockwise ? 1 : 3)) & 3) {
            int right = clockwise ? k : (k + 3) & 3;
            // the corner between side right and the side clockwise after it
            result.add(new Point(right == 0 || right == 1 ? frame[1] : frame[3], right == 1 || right == 2 ? frame[2] : frame[0]));
        }
        return result;
    }

    /** Node data for every node and a port context, with the ends' port constraints, for every edge. */
    private static EdgeInfoMap createEdgeInfos(AbstractGraphLayouter graph) {
        EdgeInfoMap edgeInfos = new EdgeInfoMap();
        LayoutSettings settings = new LayoutSettings();
        BoolMap laneIds = graph.getDataProvider(SWIMLANE_KEY);
        Map lanes = new HashMap();
        if (laneIds == null) {
            laneIds = columnsOf(graph, lanes);
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Object id = laneIds == null ? null : laneIds.get(nc.node());
            if (id != null && !lanes.containsKey(id)) {
                lanes.put(id, new BaseNode((Comparable) id));
            }
            NodeWrapper data = new NodeWrapper(settings, (AnchorPoint) lanes.get(id), null, null);
            data.addVertex(nc.node());
            edgeInfos.setNodeData(nc.node(), data);
        }
        BoolMap sourceCandidates = graph.getDataProvider(Candidate.SOURCE_KEY);
        BoolMap targetCandidates = graph.getDataProvider(Candidate.TARGET_KEY);
        BoolMap sourceGroups = graph.getDataProvider(EdgeDataKeys.SOURCE_GROUP_KEY);
        BoolMap targetGroups = graph.getDataProvider(EdgeDataKeys.TARGET_GROUP_KEY);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            ChainItem item = new ChainItem(e, null, CostValue.sourceCost(graph, e),
                    sourceCandidates == null ? null : (Collection) sourceCandidates.get(e),
                    CostValue.targetCost(graph, e),
                    targetCandidates == null ? null : (Collection) targetCandidates.get(e));
            item.setGroupIds(sourceGroups == null ? null : sourceGroups.get(e), targetGroups == null ? null : targetGroups.get(e));
            edgeInfos.setEdgeData(e, item);
        }
        return edgeInfos;
    }

    /**
     * The columns of the graph's partition grid as swimlanes: the column of each node (that of its
     * cell under GroupBoundsData.CELL_KEY, else its index under COLUMN_KEY, a column of the grid
     * the graph holds if it has one) is put into lanes with its lane, made by a LayerRegistry from
     * the column in the order of the columns. Null for a graph without such data.
     */
    private static BoolMap columnsOf(AbstractGraphLayouter graph, Map lanes) {
        BoolMap cells = graph.getDataProvider(GroupBoundsData.CELL_KEY);
        BoolMap indices = graph.getDataProvider(GroupBoundsData.COLUMN_KEY);
        if (cells == null && indices == null) {
            return null;
        }
        GroupBoundsData grid = GroupBoundsData.fromGraph(graph);
        final Map columns = new HashMap();
        java.util.TreeMap byIndex = new java.util.TreeMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Object cell = cells == null ? null : cells.get(nc.node());
            GroupRectangle column = null;
            if (cell instanceof FlagValue) {
                column = ((FlagValue) cell).getColumn();
            } else if (indices != null && indices.get(nc.node()) != null) {
                int index = indices.getInt(nc.node());
                column = grid != null && index < grid.getColumns().size() ? grid.getColumn(index)
                        : (GroupRectangle) byIndex.getOrDefault(Integer.valueOf(index), new GroupRectangle(index));
            }
            if (column != null) {
                columns.put(nc.node(), column);
                byIndex.put(Integer.valueOf(column.getIndex()), column);
            }
        }
        LayerRegistry registry = new LayerRegistry();
        for (Object column : byIndex.values()) {
            lanes.put(column, registry.createLayer((GroupRectangle) column));
        }
        return new app.util.DataProviderAdapter() {
            public Object get(Object node) {
                return columns.get(node);
            }
        };
    }

    /**
     * Runs the layerer on the graph with its cycles broken: the edges a depth-first search finds
     * closing a cycle are reversed meanwhile. The layerer finds the graph's grouping support under
     * GROUPING_KEY.
     */
    private void assignLayers(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos) {
        EdgeList cycleEdges = findCycleEdges(graph);
        for (EdgeCursor ec = cycleEdges.edges(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
        }
        boolean ownGrouping = graph.getDataProvider(GROUPING_KEY) == null;
        GraphContext grouping = null;
        if (ownGrouping) {
            grouping = new GraphContext(graph);
            graph.addDataProvider(GROUPING_KEY, ConstantProviders.create(grouping));
        }
        if (!isSwimLaneEnabled() && GraphContext.hasGroups(graph)) {
            assignClusterLayers(graph, layers, edgeInfos);
        } else {
            layerer.assignPositions(graph, layers, edgeInfos);
        }
        if (ownGrouping) {
            graph.removeDataProvider(GROUPING_KEY);
            grouping.dispose();
        }
        for (EdgeCursor ec = cycleEdges.edges(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
        }
    }

    /**
     * Layers the nested clusters of a grouped graph one level at a time (EdgeRouter4): the
     * layerer sees the nodes of one group, the group nodes in it standing for their contents,
     * whose layers then take the place of the group node's layer. The layerer sees no group
     * nodes as groups, and the cycles of each level are broken for it.
     */
    private void assignClusterLayers(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos) {
        BoolMap groupKey = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        BoolMap grouping = graph.getDataProvider(GROUPING_KEY);
        graph.removeDataProvider(GroupingKeys.GROUP_KEY);
        GraphContext flat = new GraphContext(graph);
        graph.addDataProvider(GroupingKeys.GROUP_KEY, groupKey);
        graph.addDataProvider(GROUPING_KEY, ConstantProviders.create(flat));
        graph.addDataProvider(ATTR_KEY, ConstantProviders.create(new RouteInfo()));
        graph.addDataProvider(GridAligner.KEY, ConstantProviders.create(new GridAligner(gridSpacing, (byte) 0, 0)));
        Layouter levels = new Layouter() {
            public void assignPositions(AbstractGraphLayouter g, NodeTable table, EdgeInfoMap data) {
                EdgeList cycleEdges = findCycleEdges(g);
                for (EdgeCursor ec = cycleEdges.edges(); ec.ok(); ec.next()) {
                    g.reverseEdge(ec.edge());
                }
                layerer.assignPositions(g, table, data);
                for (EdgeCursor ec = cycleEdges.edges(); ec.ok(); ec.next()) {
                    g.reverseEdge(ec.edge());
                }
            }
        };
        new EdgeRouter4(this, levels, null, null, null, false).assignPositions(graph, layers, edgeInfos);
        graph.removeDataProvider(ATTR_KEY);
        graph.removeDataProvider(GridAligner.KEY);
        graph.addDataProvider(GROUPING_KEY, grouping);
    }

    /** Layers the graph with the delegate as one level. */
    static void routeGraph(LayoutContext context, AbstractGraphLayouter graph, DataProvider edgeMap, Layouter delegate,
                           NodeTable layers, EdgeInfoMap edgeInfos, Layouter fallback, NodeMap portMap,
                           RouteInfo routeInfo, Object unused) {
        delegate.layout(graph, layers, edgeInfos);
        applyTopLevelRoutes(context, fallback, graph, layers, edgeInfos, null, portMap, null);
        prepareNodes(context, graph, layers);
    }

    /** Where the nodes of a layer that held clusters go among the clusters' layers: 18 the first. */
    static int getMode(LayoutContext context) {
        return 18;
    }

    /** The layered layout keeps no route state per level: null, which applyRoutes takes. */
    static RouteState createRouteState(LayoutContext context, AbstractGraphLayouter graph, DataProvider edgeMap) {
        return null;
    }

    /** Drops the layers a level's layering left empty. */
    static void prepareNodes(LayoutContext context, AbstractGraphLayouter graph, NodeTable layers) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.getNode(i).getNodes().isEmpty()) {
                layers.removeNode(i);
            }
        }
    }

    /**
     * The nodes of the level of the group node that its layering left without a layer: the
     * fallback layers the level anew, or without one they go to the first layer.
     */
    static void applyRoutes(LayoutContext context, Layouter fallback, AbstractGraphLayouter graph, NodeTable layers,
                            EdgeInfoMap edgeInfos, RouteState state, NodeMap portMap, GraphContext grouping, Node group) {
        NodeList2 left = new NodeList2();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (edgeInfos.getNodeData(nc.node()).getLayer() < 0) {
                left.add(nc.node());
            }
        }
        if (left.isEmpty()) {
            return;
        }
        if (fallback != null) {
            while (layers.size() > 0) {
                layers.removeNode(0);
            }
            fallback.layout(graph, layers, edgeInfos);
            return;
        }
        LayoutState first = layers.size() > 0 ? layers.getNode(0) : layers.findNode((byte) 0, 0);
        for (NodeCursor nc = left.nodes(); nc.ok(); nc.next()) {
            first.addNode(nc.node());
        }
    }

    /** Same as applyRoutes for the top level. */
    static void applyTopLevelRoutes(LayoutContext context, Layouter fallback, AbstractGraphLayouter graph, NodeTable layers,
                                    EdgeInfoMap edgeInfos, RouteState state, NodeMap portMap, GraphContext grouping) {
        applyRoutes(context, fallback, graph, layers, edgeInfos, state, portMap, grouping, null);
    }

    /** The edges that lead back to a node on the path of a depth-first search, self-loops included. */
    static EdgeList findCycleEdges(AbstractGraphLayouter graph) {
        EdgeList result = new EdgeList();
        Set done = new HashSet();
        Set onPath = new HashSet();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (!done.contains(nc.node())) {
                findCycleEdges(nc.node(), done, onPath, result);
            }
        }
        return result;
    }

    private static void findCycleEdges(Node v, Set done, Set onPath, EdgeList result) {
        done.add(v);
        onPath.add(v);
        for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
            if (onPath.contains(e.target())) {
                result.add(e);
            } else if (!done.contains(e.target())) {
                findCycleEdges(e.target(), done, onPath, result);
            }
        }
        onPath.remove(v);
    }

    /**
     * Orders the nodes of each layer by their rank (NodeRanker: the mean position of their
     * neighbours in the layer above, then below, in turn); nodes without such neighbours keep
     * their position.
     */
    private static void orderLayers(NodeTable layers, EdgeInfoMap edgeInfos) {
        NodeRanker ranker = new NodeRanker(edgeInfos);
        RankComparator byRank = new RankComparator(ranker);
        for (int sweep = 0; sweep < ORDER_SWEEPS; sweep++) {
            boolean down = sweep % 2 == 0;
            for (int k = 1; k < layers.size(); k++) {
                int i = down ? k : layers.size() - 1 - k;
                LayoutState layer = layers.getNode(i);
                ranker.rank(layer, down ? i - 1 : i + 1);
                NodeList newOrder = new NodeList();
                for (NodeCursor nc = layer.getNodes().nodes(); nc.ok(); nc.next()) {
                    newOrder.add(nc.node());
                }
                newOrder.sort(byRank);
                layer.reorder(newOrder);
            }
        }
    }

    /**
     * Runs the placement phase on the layers, moves the clusters apart, if any, and spreads the
     * ports over the node sides.
     */
    private void placeNodes(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos, ClusterOrder clusterOrder) {
        NodeList2[] lists = new NodeList2[layers.size()];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = layers.getNode(i).getNodes();
        }
        NodeMap layerIds = graph.createNodeMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            layerIds.setInt(nc.node(), edgeInfos.getNodeData(nc.node()).getLayer());
        }
        placement.setMinimumNodeDistance(minimumNodeDistance);
        placement.setMinimumLayerDistance(minimumLayerDistance);
        // the distances of neighbours in a layer (chains to one node at the distance of their
        // ends there) and of the layers (room for what the nodes' borders hold); the ends are
        // spread over the node sides for it in the order of the layers
        PortAssigner.orderPorts(graph, lists, ConstantProviders.create(null));
        RoutingPass spacer = new EdgeSpacer();
        RoutingPass evaluator = new ConstraintEvaluator();
        spacer.layoutEdges(graph, layers, edgeInfos);
        evaluator.layoutEdges(graph, layers, edgeInfos);
        // the median placement inside the placement, the caller's or the own, measures with them
        LayoutPhase median = placement;
        while (median instanceof DelegatingLayouter) {
            median = ((DelegatingLayouter) median).getDelegate();
        }
        if (median instanceof MedianPlacement) {
            ((MedianPlacement) median).setRoutingPasses(spacer, evaluator, layers, edgeInfos);
        }
        placement.layout(graph, lists, layerIds);
        if (median instanceof MedianPlacement) {
            ((MedianPlacement) median).setRoutingPasses(null, null, null, null);
        }
        spacer.applyRoutes(graph, layers, edgeInfos);
        evaluator.applyRoutes(graph, layers, edgeInfos);
        graph.disposeNodeMap(layerIds);
        separateLanes(graph, layers, edgeInfos);
        snapToGrid(graph, layers, new GridAligner(gridSpacing, (byte) 0, 0));
        if (clusterOrder != null) {
            clusterOrder.separate(layers, minimumNodeDistance, gridSpacing);
            clusterOrder.separateLayers(layers, minimumNodeDistance, gridSpacing);
        }
        stretchBendNodes(graph, lists, edgeInfos);
        // the port stage of the layouter applies the port constraints afterwards
        PortAssigner.orderPorts(graph, lists, ConstantProviders.create(null));
    }

    /**
     * Gives each bend node of a long edge (kind 1) the height of its layer, so that its edge
     * enters it at the layer's top and leaves it at the layer's bottom: the edge passes the layer
     * upright at the bend node's place, beside the nodes of the layer.
     */
    private static void stretchBendNodes(AbstractGraphLayouter graph, NodeList2[] layers, EdgeInfoMap edgeInfos) {
        for (int i = 0; i < layers.length; i++) {
            double top = Double.MAX_VALUE;
            double bottom = -Double.MAX_VALUE;
            for (NodeCursor nc = layers[i].nodes(); nc.ok(); nc.next()) {
                top = Math.min(top, graph.getNodeY(nc.node()));
                bottom = Math.max(bottom, graph.getNodeY(nc.node()) + graph.getNodeHeight(nc.node()));
            }
            for (NodeCursor nc = layers[i].nodes(); nc.ok(); nc.next()) {
                if (edgeInfos.getNodeData(nc.node()).getKind() == 1) {
                    double x = graph.getNodeCenterX(nc.node());
                    graph.setNodeSizeXY(nc.node(), graph.getNodeWidth(nc.node()), bottom - top);
                    graph.setNodeCenterXY(nc.node(), x, (top + bottom) / 2);
                }
            }
        }
    }

    /**
     * Gives the edges within a layer their port sides by the SameLayerEdgeSweep, spreads their
     * ends over those sides (spreadEnds) and leads an edge whose ends are on the top (bottom) side
     * around the layer, half the layer distance above (below) it.
     */
    private void routeSameLayerEdges(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos,
                                     LayoutOperations operations, EdgeList edges) {
        if (edges.isEmpty()) {
            return;
        }
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            ((NodeWrapper) edgeInfos.getNodeData(ec.edge().source())).edgesOf(ec.edge());
        }
        new SameLayerEdgeSweep().applyPhase(graph, layers, edgeInfos, operations);
        Edge[] owners = new Edge[2 * edges.size()];
        boolean[] targets = new boolean[owners.length];
        byte[] sides = new byte[owners.length];
        int n = 0;
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next(), n += 2) {
            PortContext context = edgeInfos.getPortContext(ec.edge());
            owners[n] = owners[n + 1] = ec.edge();
            targets[n + 1] = true;
            sides[n] = context.getSourceConstraint().getSide();
            sides[n + 1] = context.getTargetConstraint().getSide();
        }
        spreadEnds(graph, owners, targets, sides);
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            byte side = edgeInfos.getPortContext(e).getSourceConstraint().getSide();
            NodeList bends = new NodeList();
            if (side == 1 || side == 2) {
                double y = side == 1 ? Double.MAX_VALUE : -Double.MAX_VALUE;
                for (NodeCursor nc = layers.getNode(edgeInfos.getNodeData(e.source()).getLayer()).getNodes().nodes(); nc.ok(); nc.next()) {
                    y = side == 1 ? Math.min(y, graph.getNodeY(nc.node()))
                            : Math.max(y, graph.getNodeY(nc.node()) + graph.getNodeHeight(nc.node()));
                }
                y += side == 1 ? -minimumLayerDistance / 2 : minimumLayerDistance / 2;
                bends.add(new Point(graph.getSourcePoint(e).getX(), y));
                bends.add(new Point(graph.getTargetPoint(e).getX(), y));
            }
            graph.setInnerBends(e, bends);
        }
    }

    /**
     * Spreads the edge ends (the target end of owners[i] where targets[i], else its source end) on
     * each node side (sides[i], mask 1 north, 2 south, 4 east, 8 west) over it through the node's
     * SegmentTable, in the order of the other ends' x (y on the east and west sides); the ends
     * share places when more come than fit at the spacing of the side specs.
     */
    private void spreadEnds(final AbstractGraphLayouter graph, Edge[] owners, boolean[] targets, byte[] sideMasks) {
        final Node[] nodes = new Node[owners.length];
        final Node[] others = new Node[owners.length];
        Integer[] ends = new Integer[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = targets[i] ? owners[i].target() : owners[i].source();
            others[i] = owners[i].opposite(nodes[i]);
            ends[i] = Integer.valueOf(i);
        }
        final byte[] masks = sideMasks;
        Arrays.sort(ends, (a, b) -> Double.compare(masks[a] == 4 || masks[a] == 8 ? graph.getNodeCenterY(others[a]) : graph.getNodeCenterX(others[a]),
                masks[b] == 4 || masks[b] == 8 ? graph.getNodeCenterY(others[b]) : graph.getNodeCenterX(others[b])));
        GridAligner grid = new GridAligner(gridSpacing, (byte) 0, 0);
        Map tables = new HashMap();
        SpacingSpec[] specs = new SpacingSpec[nodes.length];
        int[] sides = new int[nodes.length];
        for (int k = 0; k < ends.length; k++) {
            int i = ends[k].intValue();
            byte side = masks[i];
            // the table's sides 0 to 3 run clockwise from the top; the bottom and left specs that
            // run left to right and top to bottom are the mirrored ones
            sides[i] = side == 1 ? 0 : side == 4 ? 1 : side == 2 ? 2 : 3;
            SegmentTable table = (SegmentTable) tables.get(nodes[i]);
            if (table == null) {
                table = new SegmentTable(nodes[i], graph, grid);
                tables.put(nodes[i], table);
            }
            specs[i] = sides[i] < 2 ? table.getTopPort(sides[i]) : table.getLeftPort(sides[i]);
            specs[i].addEdge(owners[i]);
        }
        Set placed = new HashSet();
        for (int k = 0; k < ends.length; k++) {
            int i = ends[k].intValue();
            Node v = nodes[i];
            if (placed.add(specs[i])) {
                double length = sides[i] % 2 == 0 ? graph.getNodeWidth(v) : graph.getNodeHeight(v);
                if (specs[i] instanceof RatioSpacing) {
                    ((RatioSpacing) specs[i]).setRatio(Math.min(specs[i].getPortCount(), Math.max(1, Math.floor(length / ((RatioSpacing) specs[i]).stepY))));
                }
                specs[i].setMinimumLength((length - specs[i].getLength()) / 2);
            }
            Point p = specs[i].toPoint(specs[i].nextOffset(), 0);
            Point offset = new Point(p.getX() - graph.getNodeCenterX(v), p.getY() - graph.getNodeCenterY(v));
            if (!targets[i]) {
                graph.setSourceOffset(owners[i], offset);
            } else {
                graph.setTargetOffset(owners[i], offset);
            }
        }
    }

    /**
     * Moves the swimlanes apart so that each lies right of the one before, by the node distance.
     * A lane from a partition column keeps the column's insets free before and after its nodes
     * and is at least the column's minimum size wide. A node without lane (a bend node) goes with
     * the node before it in its layer.
     */
    private void separateLanes(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos) {
        Map laneOf = new HashMap();
        Map laneData = new HashMap();
        int laneCount = 0;
        for (int i = 0; i < layers.size(); i++) {
            int lane = 0;
            for (NodeCursor nc = layers.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                BaseNode data = edgeInfos.getNodeData(nc.node()).getBaseNode();
                if (data != null) {
                    lane = data.getComputedIndex();
                    laneData.put(Integer.valueOf(lane), data);
                }
                laneOf.put(nc.node(), Integer.valueOf(lane));
                laneCount = Math.max(laneCount, lane + 1);
            }
        }
        double start = Double.MAX_VALUE;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (((Integer) laneOf.get(nc.node())).intValue() == 0) {
                start = Math.min(start, graph.getNodeX(nc.node()) - leading(laneData.get(Integer.valueOf(0))));
            }
        }
        for (int k = 1; k < laneCount; k++) {
            BaseNode before = (BaseNode) laneData.get(Integer.valueOf(k - 1));
            BaseNode after = (BaseNode) laneData.get(Integer.valueOf(k));
            double right = -Double.MAX_VALUE;
            double left = Double.MAX_VALUE;
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                int lane = ((Integer) laneOf.get(nc.node())).intValue();
                if (lane == k - 1) {
                    right = Math.max(right, graph.getNodeX(nc.node()) + graph.getNodeWidth(nc.node()));
                } else if (lane == k) {
                    left = Math.min(left, graph.getNodeX(nc.node()));
                }
            }
            double end = before == null ? right : Math.max(right + before.trailingInset, start + before.minimumSize);
            double shift = end + minimumNodeDistance + leading(after) - left;
            boolean move = shift > 0 && left != Double.MAX_VALUE && right != -Double.MAX_VALUE;
            start = left + (move ? shift : 0) - leading(after);
            if (move) {
                for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                    if (((Integer) laneOf.get(nc.node())).intValue() >= k) {
                        graph.moveNode(nc.node(), shift, 0);
                    }
                }
            }
        }
    }

    private static double leading(Object lane) {
        return lane == null ? 0 : ((BaseNode) lane).leadingInset;
    }

    /**
     * Puts the node centers on the grid, moving nodes right and layers down only, so that the
     * order and the distances of the nodes stay.
     */
    private void snapToGrid(AbstractGraphLayouter graph, NodeTable layers, GridAligner grid) {
        if (!grid.isEnabled()) {
            return;
        }
        double bottom = -Double.MAX_VALUE;
        for (int i = 0; i < layers.size(); i++) {
            Node[] nodes = layers.getNode(i).getNodes().toNodeArray();
            double top = Double.MAX_VALUE;
            double height = 0;
            for (int j = 0; j < nodes.length; j++) {
                top = Math.min(top, graph.getNodeY(nodes[j]));
                height = Math.max(height, graph.getNodeY(nodes[j]) + graph.getNodeHeight(nodes[j]));
            }
            if (nodes.length == 0) {
                continue;
            }
            height -= top;
            double center = grid.ceilToGrid(Math.max(top + height / 2, bottom + minimumLayerDistance + height / 2));
            double dy = center - (top + height / 2);
            double right = -Double.MAX_VALUE;
            for (int j = 0; j < nodes.length; j++) {
                double w = graph.getNodeWidth(nodes[j]);
                double cx = grid.ceilToGrid(Math.max(graph.getNodeCenterX(nodes[j]), right + minimumNodeDistance + w / 2));
                graph.setNodeCenterXY(nodes[j], cx, graph.getNodeCenterY(nodes[j]) + dy);
                right = cx + w / 2;
            }
            bottom = center + height / 2;
        }
    }

    /**
     * Leads an edge end on the top or bottom of a node lower than its layer upright to the top
     * (bottom) of the layer before it turns, so that it passes no other node of the layer.
     */
    private static void leaveLayerBands(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        Map tops = new HashMap();
        Map bottoms = new HashMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Integer layer = Integer.valueOf(edgeInfos.getNodeData(nc.node()).getLayer());
            double top = graph.getNodeY(nc.node());
            double bottom = top + graph.getNodeHeight(nc.node());
            tops.put(layer, Double.valueOf(Math.min(top, tops.containsKey(layer) ? ((Double) tops.get(layer)).doubleValue() : top)));
            bottoms.put(layer, Double.valueOf(Math.max(bottom, bottoms.containsKey(layer) ? ((Double) bottoms.get(layer)).doubleValue() : bottom)));
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (e.isSelfLoop()) {
                continue;
            }
            NodeList path = graph.getEdgeFullList(e);
            Point[] p = (Point[]) path.toArray(new Point[path.size()]);
            Point out = band(graph, edgeInfos, e.source(), p[0], p[1], tops, bottoms);
            Point in = band(graph, edgeInfos, e.target(), p[p.length - 1], p[p.length - 2], tops, bottoms);
            NodeList points = new NodeList();
            for (int i = 0; i < p.length; i++) {
                if (i == p.length - 1 && in != null) {
                    points.add(in);
                }
                points.add(p[i]);
                if (i == 0 && out != null) {
                    points.add(out);
                }
            }
            if (points.size() > p.length) {
                graph.setBends(e, points);
            }
        }
    }

    /** The point of the layer's border above (below) the end on v's top (bottom) that turns there, or null. */
    private static Point band(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, Node v, Point end, Point next, Map tops, Map bottoms) {
        Integer layer = Integer.valueOf(edgeInfos.getNodeData(v).getLayer());
        if (layer.intValue() < 0 || next.getX() == end.getX()) {
            return null;
        }
        double top = ((Double) tops.get(layer)).doubleValue();
        double bottom = ((Double) bottoms.get(layer)).doubleValue();
        if (end.getY() == graph.getNodeY(v) && end.getY() > top && next.getY() < top) {
            return new Point(end.getX(), top);
        }
        double vBottom = graph.getNodeY(v) + graph.getNodeHeight(v);
        if (end.getY() == vBottom && end.getY() < bottom && next.getY() > bottom) {
            return new Point(end.getX(), bottom);
        }
        return null;
    }

    /** Drops bends equal to the bend before them, left where a chain of bend nodes met. */
    private static void removeDoubleBends(AbstractGraphLayouter graph, Edge e) {
        NodeList path = graph.getEdgeFullList(e);
        NodeList points = new NodeList();
        Point last = null;
        for (Object o : path) {
            Point p = (Point) o;
            if (last == null || p.getX() != last.getX() || p.getY() != last.getY()) {
                points.add(p);
            }
            last = p;
        }
        if (points.size() < path.size()) {
            if (points.size() == 1) {
                points.add(path.last());
            }
            graph.setBends(e, points);
        }
    }
}
