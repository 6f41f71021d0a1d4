package app.layout.routing;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.grouping.GraphContext;
import app.layout.grouping.GroupingKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the nested clusters of a grouped graph together in the layered layout: the nodes of each
 * layer are ordered so that the members of a cluster stand side by side, the clusters in the same
 * order in every layer, and the placement moves clusters apart until the box of a cluster (its
 * members' boxes and its insets, GroupingKeys.GROUP_NODE_INSETS_KEY) holds no other node. A bend
 * node belongs to the innermost cluster that holds both ends of its edge.
 */
class ClusterOrder {
    private final AbstractGraphLayouter graph;
    private final EdgeInfoMap edgeInfos;
    private final Map parents = new HashMap();
    private final BoolMap insets;
    private final Map chains = new HashMap();
    /** The bounds found since the last move, by part and side. */
    private final Map bounds = new HashMap();

    /** Reads the clusters of the graph, while its group nodes are in it. */
    ClusterOrder(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
        this.graph = graph;
        this.edgeInfos = edgeInfos;
        GraphContext context = new GraphContext(graph);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (context.getGroupOf(nc.node()) != null) {
                parents.put(nc.node(), context.getGroupOf(nc.node()));
            }
        }
        context.dispose();
        insets = graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
    }

    /** The clusters holding the node of a layer, outermost first, then the node itself. */
    private List chain(Node v) {
        List chain = (List) chains.get(v);
        if (chain == null) {
            NodeData data = edgeInfos.getNodeData(v);
            if (data.getKind() == 1 && data.getEdge() != null) {
                List a = clustersOf(data.getEdge().source());
                List b = clustersOf(data.getEdge().target());
                int k = 0;
                while (k < a.size() && k < b.size() && a.get(k) == b.get(k)) {
                    k++;
                }
                chain = new ArrayList(a.subList(0, k));
            } else {
                chain = clustersOf(v);
            }
            chain.add(v);
            chains.put(v, chain);
        }
        return chain;
    }

    private List clustersOf(Node v) {
        List result = new ArrayList();
        for (Node p = (Node) parents.get(v); p != null; p = (Node) parents.get(p)) {
            result.add(0, p);
        }
        return result;
    }

    /** The first place where the chains of two nodes of a layer part. */
    private static int parting(List a, List b) {
        int k = 0;
        while (a.get(k) == b.get(k)) {
            k++;
        }
        return k;
    }

    /**
     * Orders each layer so that the clusters stay together: nodes and clusters that part at one
     * level go by the mean relative place of their nodes in their layers, ties by first meeting.
     */
    void order(NodeTable layers) {
        final Map sum = new HashMap();
        final Map count = new HashMap();
        final Map first = new HashMap();
        for (int i = 0; i < layers.size(); i++) {
            Node[] nodes = layers.getNode(i).getNodes().toNodeArray();
            for (int j = 0; j < nodes.length; j++) {
                for (Object o : chain(nodes[j])) {
                    double place = (j + 0.5) / nodes.length;
                    sum.put(o, Double.valueOf(place + (sum.containsKey(o) ? ((Double) sum.get(o)).doubleValue() : 0)));
                    count.put(o, Integer.valueOf(1 + (count.containsKey(o) ? ((Integer) count.get(o)).intValue() : 0)));
                    if (!first.containsKey(o)) {
                        first.put(o, Integer.valueOf(first.size()));
                    }
                }
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            NodeList newOrder = new NodeList();
            for (NodeCursor nc = layers.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                newOrder.add(nc.node());
            }
            newOrder.sort((a, b) -> {
                List ca = chain((Node) a);
                List cb = chain((Node) b);
                int k = parting(ca, cb);
                Object x = ca.get(k);
                Object y = cb.get(k);
                int c = Double.compare(((Double) sum.get(x)).doubleValue() / ((Integer) count.get(x)).intValue(),
                        ((Double) sum.get(y)).doubleValue() / ((Integer) count.get(y)).intValue());
                return c != 0 ? c : ((Integer) first.get(x)).intValue() - ((Integer) first.get(y)).intValue();
            });
            layers.getNode(i).reorder(newOrder);
        }
    }

    /**
     * Moves clusters, with the nodes right of them in their layers, to the right until, for every two
     * neighbours of a layer that lie in different clusters, the parts they stand for are the
     * distance apart; a move on a grid is a whole number of grid steps.
     */
    void separate(NodeTable layers, double distance, double grid) {
        boolean changed = true;
        for (int pass = 0; changed && pass <= graph.nodeCount(); pass++) {
            changed = false;
            for (int i = 0; i < layers.size(); i++) {
                Node[] nodes = layers.getNode(i).getNodes().toNodeArray();
                for (int j = 1; j < nodes.length; j++) {
                    List ca = chain(nodes[j - 1]);
                    List cb = chain(nodes[j]);
                    int k = parting(ca, cb);
                    if (k == ca.size() - 1 && k == cb.size() - 1) {
                        continue;
                    }
                    Object right = cb.get(k);
                    double shift = bound(layers, ca.get(k), 1) + distance - bound(layers, right, 0);
                    if (shift > 1e-6) {
                        if (grid > 0) {
                            shift = Math.ceil(shift / grid) * grid;
                        }
                        for (int l = 0; l < layers.size(); l++) {
                            boolean after = false;
                            for (NodeCursor nc = layers.getNode(l).getNodes().nodes(); nc.ok(); nc.next()) {
                                after = after || chain(nc.node()).contains(right);
                                if (after) {
                                    graph.moveNode(nc.node(), shift, 0);
                                }
                            }
                        }
                        changed = true;
                        bounds.clear();
                    }
                }
            }
        }
    }

    /**
     * Moves layers down until the box of every cluster lies the distance from the nodes of the
     * layers above and below it that it would overlap; a move on a grid is a whole number of grid
     * steps.
     */
    void separateLayers(NodeTable layers, double distance, double grid) {
        boolean changed = true;
        for (int pass = 0; changed && pass <= graph.nodeCount(); pass++) {
            changed = false;
            for (Object cluster : new java.util.LinkedHashSet(parents.values())) {
                int first = layers.size();
                int last = -1;
                for (int i = 0; i < layers.size(); i++) {
                    for (NodeCursor nc = layers.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                        if (chain(nc.node()).contains(cluster)) {
                            first = Math.min(first, i);
                            last = i;
                        }
                    }
                }
                for (int i = 0; i < layers.size(); i++) {
                    for (NodeCursor nc = layers.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                        Node v = nc.node();
                        if ((i >= first && i <= last) || edgeInfos.getNodeData(v).getKind() != 0
                                || graph.getNodeX(v) >= bound(layers, cluster, 1)
                                || graph.getNodeX(v) + graph.getNodeWidth(v) <= bound(layers, cluster, 0)) {
                            continue;
                        }
                        double shift = i > last ? bound(layers, cluster, 3) + distance - graph.getNodeY(v)
                                : graph.getNodeY(v) + graph.getNodeHeight(v) + distance - bound(layers, cluster, 2);
                        if (shift > 1e-6) {
                            if (grid > 0) {
                                shift = Math.ceil(shift / grid) * grid;
                            }
                            for (int l = i > last ? i : first; l < layers.size(); l++) {
                                for (NodeCursor lc = layers.getNode(l).getNodes().nodes(); lc.ok(); lc.next()) {
                                    graph.moveNode(lc.node(), 0, shift);
                                }
                            }
                            changed = true;
                            bounds.clear();
                        }
                    }
                }
            }
        }
    }

    /**
     * The bound at the side (0 left, 1 right, 2 top, 3 bottom) of the node or cluster: of its
     * nodes, widened by the insets.
     */
    private double bound(NodeTable layers, Object part, int side) {
        List key = java.util.Arrays.asList(new Object[] {part, Integer.valueOf(side)});
        Double known = (Double) bounds.get(key);
        if (known != null) {
            return known.doubleValue();
        }
        boolean low = side % 2 == 0;
        double bound = low ? Double.MAX_VALUE : -Double.MAX_VALUE;
        for (int i = 0; i < layers.size(); i++) {
            for (NodeCursor nc = layers.getNode(i).getNodes().nodes(); nc.ok(); nc.next()) {
                Node v = nc.node();
                List chain = chain(v);
                int k = chain.indexOf(part);
                if (k < 0) {
                    continue;
                }
                double x = side < 2 ? graph.getNodeX(v) : graph.getNodeY(v);
                x += low ? 0 : side < 2 ? graph.getNodeWidth(v) : graph.getNodeHeight(v);
                for (int c = k; c < chain.size() - 1; c++) {
                    x += low ? -inset(chain.get(c), side) : inset(chain.get(c), side);
                }
                bound = low ? Math.min(bound, x) : Math.max(bound, x);
            }
        }
        bounds.put(key, Double.valueOf(bound));
        return bound;
    }

    private double inset(Object group, int side) {
        Object value = insets == null ? null : insets.get(group);
        if (value instanceof java.awt.Insets) {
            java.awt.Insets i = (java.awt.Insets) value;
            return side == 0 ? i.left : side == 1 ? i.right : side == 2 ? i.top : i.bottom;
        } else if (value instanceof app.geom.Insets) {
            app.geom.Insets i = (app.geom.Insets) value;
            return side == 0 ? i.left : side == 1 ? i.right : side == 2 ? i.top : i.bottom;
        }
        return 0;
    }
}
