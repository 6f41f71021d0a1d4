package app.layout.grouping;

import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.util.ChangeRecorder;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recursive layout of group contents: from the innermost groups outwards, the contents of each
 * group are laid out on their own with the core layout (if one is set) and the group node is made
 * to enclose them. The group structure is read from the providers under
 * {@link GroupingKeys#GROUP_KEY}, {@link GroupingKeys#NODE_ID_KEY} and
 * {@link GroupingKeys#PARENT_NODE_ID_KEY}; the insets of a group from
 * {@link GroupingKeys#GROUP_NODE_INSETS_KEY} (java.awt.Insets or app.geom.Insets).
 */
public class NodeIndex implements LayoutAlgorithm2 {
    private LayoutAlgorithm2 coreLayout;
    private BoundsProvider boundsProvider;
    private boolean groupingEnabled = true;
    private boolean treeCoreMode;
    /** The parent ids the last run read the hierarchy from. */
    private BoolMap nodeLookup;

    public NodeIndex() {
    }

    public NodeIndex(LayoutAlgorithm2 coreLayout) {
        this.coreLayout = coreLayout;
    }

    public LayoutAlgorithm2 getCoreLayout() {
        return coreLayout;
    }

    public void setCoreLayout(LayoutAlgorithm2 coreLayout) {
        this.coreLayout = coreLayout;
    }

    public BoundsProvider getBoundsProvider() {
        return boundsProvider;
    }

    public void setBoundsProvider(BoundsProvider provider) {
        this.boundsProvider = provider;
    }

    public BoundsProvider getGroupingMode() {
        return getBoundsProvider();
    }

    public void setGroupingMode(BoundsProvider provider) {
        setBoundsProvider(provider);
    }

    public boolean isGroupingEnabled() {
        return groupingEnabled;
    }

    public void setGroupingEnabled(boolean enabled) {
        this.groupingEnabled = enabled;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return true;
    }

    /**
     * In tree core mode the top level is laid out with all nodes shown and without the layouters
     * of the nodes ({@link app.layout.MultiplexingLayoutStage#layouterKey}): the core lays out
     * the groups itself.
     */
    public void setTreeCoreMode(boolean treeCoreMode) {
        this.treeCoreMode = treeCoreMode;
    }

    public void doLayout(AbstractGraphLayouter graph) {
        BoolMap groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        BoolMap ids = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
        BoolMap parentIds = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
        nodeLookup = parentIds;
        if (groups == null || ids == null || parentIds == null) {
            if (coreLayout != null) {
                coreLayout.doLayout(graph);
            }
            return;
        }
        Map byId = new HashMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (ids.get(nc.node()) != null) {
                byId.put(ids.get(nc.node()), nc.node());
            }
        }
        Map children = new HashMap();
        NodeList2 roots = new NodeList2();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node parent = (Node) byId.get(parentIds.get(nc.node()));
            if (parent == null || parent == nc.node()) {
                roots.add(nc.node());
            } else {
                NodeList2 list = (NodeList2) children.get(parent);
                if (list == null) {
                    list = new NodeList2();
                    children.put(parent, list);
                }
                list.add(nc.node());
            }
        }
        // Innermost groups first: a group comes after all groups inside it.
        List order = new ArrayList();
        for (NodeCursor nc = roots.nodes(); nc.ok(); nc.next()) {
            collect(nc.node(), groups, children, order);
        }
        for (int i = 0; i < order.size(); i++) {
            Node group = (Node) order.get(i);
            NodeList2 contents = (NodeList2) children.get(group);
            if (contents == null || contents.isEmpty()) {
                continue;
            }
            if (coreLayout != null) {
                layoutAlone(graph, contents, children);
            }
            Rectangle2D box = boundsProvider != null
                    ? boundsProvider.getNodeBounds(graph, group, contents)
                    : enclose(graph, group, contents);
            graph.setNodeSizeXY(group, box.getWidth(), box.getHeight());
            graph.setNodeLocationXY(group, box.getX(), box.getY());
        }
        if (coreLayout != null && treeCoreMode) {
            BoolMap layouters = graph.getDataProvider(app.layout.MultiplexingLayoutStage.layouterKey);
            graph.removeDataProvider(app.layout.MultiplexingLayoutStage.layouterKey);
            coreLayout.doLayout(graph);
            if (layouters != null) {
                graph.addDataProvider(app.layout.MultiplexingLayoutStage.layouterKey, layouters);
            }
        } else if (coreLayout != null) {
            layoutAlone(graph, roots, children);
        }
    }

    static BoolMap getNodeLookup(NodeIndex index) {
        return index.nodeLookup;
    }

    private static void collect(Node v, BoolMap groups, Map children, List order) {
        NodeList2 list = (NodeList2) children.get(v);
        if (list != null) {
            for (NodeCursor nc = list.nodes(); nc.ok(); nc.next()) {
                collect(nc.node(), groups, children, order);
            }
        }
        if (groups.getBool(v)) {
            order.add(v);
        }
    }

    /**
     * Lays out the given nodes with the core while all other nodes are hidden; the contents of the
     * groups among them move with their group. The edges between the contents of two of them are
     * an edge between the two for the core.
     */
    private void layoutAlone(AbstractGraphLayouter graph, NodeList2 nodes, Map children) {
        Map before = new HashMap();
        Map outer = new HashMap();
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            before.put(nc.node(), graph.getNodeTopLeft(nc.node()));
            mapContents(nc.node(), nc.node(), children, outer);
        }
        List proxies = new ArrayList();
        java.util.Set joined = new java.util.HashSet();
        app.graph.Edge[] edges = graph.getEdgeArray();
        // first the pairs joined by an edge of their own, then an edge for each other pair
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < edges.length; i++) {
                Node s = (Node) outer.get(edges[i].source());
                Node t = (Node) outer.get(edges[i].target());
                boolean own = s == edges[i].source() && t == edges[i].target();
                if (s != null && t != null && s != t && own == (pass == 0) && joined.add(List.of(s, t)) && !own) {
                    proxies.add(graph.createEdge(s, t));
                }
            }
        }
        ChangeRecorder hider = new ChangeRecorder(graph);
        Node[] all = graph.getNodeArray();
        for (int i = 0; i < all.length; i++) {
            if (!before.containsKey(all[i])) {
                hider.hideNode(all[i]);
            }
        }
        // the core sees one level: the groups in it are nodes like the others
        BoolMap groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        graph.removeDataProvider(GroupingKeys.GROUP_KEY);
        coreLayout.doLayout(graph);
        graph.addDataProvider(GroupingKeys.GROUP_KEY, groups);
        for (int i = 0; i < proxies.size(); i++) {
            graph.removeEdge((app.graph.Edge) proxies.get(i));
        }
        hider.restoreAll();
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            app.geom.Point old = (app.geom.Point) before.get(nc.node());
            double dx = graph.getNodeX(nc.node()) - old.getX();
            double dy = graph.getNodeY(nc.node()) - old.getY();
            moveContents(graph, nc.node(), children, dx, dy);
        }
        // the bends inside a group move with it; an edge the core saw as a proxy is straight
        for (int i = 0; i < edges.length; i++) {
            Node s = (Node) outer.get(edges[i].source());
            Node t = (Node) outer.get(edges[i].target());
            app.layout.EdgePath path = graph.getEdgePath(edges[i]);
            if (s == null || t == null || s == edges[i].source() && t == edges[i].target()) {
                continue;
            }
            app.geom.Point old = (app.geom.Point) before.get(s);
            for (int j = 0; j < path.bendCount() && s == t; j++) {
                path.setPoint(j, path.getBend(j).getX() + graph.getNodeX(s) - old.getX(),
                        path.getBend(j).getY() + graph.getNodeY(s) - old.getY());
            }
            if (s != t) {
                path.clearBends();
            }
        }
    }

    private static void mapContents(Node group, Node top, Map children, Map outer) {
        outer.put(group, top);
        NodeList2 list = (NodeList2) children.get(group);
        if (list != null) {
            for (NodeCursor nc = list.nodes(); nc.ok(); nc.next()) {
                mapContents(nc.node(), top, children, outer);
            }
        }
    }

    private static void moveContents(AbstractGraphLayouter graph, Node group, Map children,
            double dx, double dy) {
        NodeList2 list = (NodeList2) children.get(group);
        if (list == null) {
            return;
        }
        for (NodeCursor nc = list.nodes(); nc.ok(); nc.next()) {
            graph.moveNode(nc.node(), dx, dy);
            moveContents(graph, nc.node(), children, dx, dy);
        }
    }

    /**
     * The union of the boxes of the contents, enlarged by the group's insets.
     */
    public static Rectangle2D enclose(AbstractGraphLayouter graph, Node group, NodeList2 contents) {
        Rectangle2D box = null;
        for (NodeCursor nc = contents.nodes(); nc.ok(); nc.next()) {
            Rectangle2D r = new Rectangle2D.Double(graph.getNodeX(nc.node()), graph.getNodeY(nc.node()),
                    graph.getNodeWidth(nc.node()), graph.getNodeHeight(nc.node()));
            if (box == null) {
                box = r;
            } else {
                box.add(r);
            }
        }
        double top = 0, left = 0, bottom = 0, right = 0;
        BoolMap insets = graph.getDataProvider(GroupingKeys.GROUP_NODE_INSETS_KEY);
        Object value = insets == null ? null : insets.get(group);
        if (value instanceof java.awt.Insets) {
            java.awt.Insets i = (java.awt.Insets) value;
            top = i.top;
            left = i.left;
            bottom = i.bottom;
            right = i.right;
        } else if (value instanceof app.geom.Insets) {
            app.geom.Insets i = (app.geom.Insets) value;
            top = i.top;
            left = i.left;
            bottom = i.bottom;
            right = i.right;
        }
        return new Rectangle2D.Double(box.getX() - left, box.getY() - top,
                box.getWidth() + left + right, box.getHeight() + top + bottom);
    }
}
