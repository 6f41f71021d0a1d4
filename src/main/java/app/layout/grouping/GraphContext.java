package app.layout.grouping;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The group hierarchy of a graph, read from the providers under {@link GroupingKeys#GROUP_KEY},
 * {@link GroupingKeys#NODE_ID_KEY} and {@link GroupingKeys#PARENT_NODE_ID_KEY}. The root of the
 * hierarchy is represented by null: the top-level nodes are the children of null.
 */
public class GraphContext {
    private final BoolMap groups;
    private Map parents = new HashMap();
    private Map children = new HashMap();

    private AbstractGraphLayouter graph;

    public GraphContext(AbstractGraphLayouter graph) {
        this.graph = graph;
        this.groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        BoolMap ids = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
        BoolMap parentIds = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY);
        Map byId = new HashMap();
        if (ids != null) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                if (ids.get(nc.node()) != null) {
                    byId.put(ids.get(nc.node()), nc.node());
                }
            }
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node v = nc.node();
            Node parent = parentIds == null ? null : (Node) byId.get(parentIds.get(v));
            if (parent == v) {
                parent = null;
            }
            parents.put(v, parent);
            getChildren(parent).add(v);
        }
    }

    /** Whether the three grouping providers are registered and some node is a group node. */
    public static boolean hasGroups(AbstractGraphLayouter graph) {
        BoolMap groups = graph.getDataProvider(GroupingKeys.GROUP_KEY);
        if (groups == null || graph.getDataProvider(GroupingKeys.NODE_ID_KEY) == null
                || graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_KEY) == null) {
            return false;
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (groups.getBool(nc.node())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGrouped(AbstractGraphLayouter graph) {
        return hasGroups(graph);
    }

    public static boolean hasNoGroups(AbstractGraphLayouter graph) {
        return !hasGroups(graph);
    }

    public static boolean isFlat(AbstractGraphLayouter graph) {
        return hasNoGroups(graph);
    }

    /** The root of the hierarchy: null. */
    public Node getRootNode() {
        return null;
    }

    public Node getRoot() {
        return getRootNode();
    }

    public Node getParent(Node v) {
        return getGroupOf(v);
    }

    public Node parentOf(Node v) {
        return getGroupOf(v);
    }

    /** The nodes that lie directly in the group of the node, the node included. */
    public NodeList2 siblingsOf(Node v) {
        return getChildren(getGroupOf(v));
    }

    public boolean isGroup(Node v) {
        return groups != null && groups.getBool(v);
    }

    public AbstractGraphLayouter getGraph() {
        return graph;
    }

    /** Whether an end of the edge is a group node. */
    public boolean isGroupEdge(Edge e) {
        return isGroup(e.source()) || isGroup(e.target());
    }

    public boolean isGroupNode(Node v) {
        return isGroup(v);
    }

    /** The nodes that lie in the group, at any depth (null: all nodes), in a new list. */
    public NodeList2 getDescendants(Node group) {
        NodeList2 result = new NodeList2();
        collect(group, result);
        return result;
    }

    /** The group node the node lies in, null for a top-level node. */
    public Node getGroupOf(Node v) {
        return (Node) parents.get(v);
    }

    /** The nodes that lie directly in the group (null: the top-level nodes); a live list. */
    /** Whether the group has at least one child. */
    public boolean hasChildren(Node group) {
        return !getChildren(group).isEmpty();
    }

    /** Whether the node is a group node (null, the root, is none). */
    public boolean isCluster(Node v) {
        return v != null && isGroup(v);
    }

    /** Same as getChildren. */
    public NodeList2 getGroup(Node group) {
        return getChildren(group);
    }

    /** Whether both ends of the edge lie directly in one group. */
    public boolean isHandled(Edge e) {
        return getGroupOf(e.source()) == getGroupOf(e.target());
    }

    /** The next node on the way from the node up to the root: its group node. */
    public Node nextOn(Node v) {
        return getGroupOf(v);
    }

    /** The end of the way up: the root, null. */
    public Node terminal() {
        return getRootNode();
    }

    /** The node that stands for v directly in the group: v or the group node of v that lies there. */
    public Node portOf(Node v, Node group) {
        Node w = v;
        while (w != null && getGroupOf(w) != group) {
            w = getGroupOf(w);
        }
        return w != null ? w : v;
    }

    /** Same as getChildren. */
    public NodeList2 childrenOf(Node group) {
        return getChildren(group);
    }

    /** Same as getChildren. */
    public NodeList2 childList(Node group) {
        return getChildren(group);
    }

    public NodeList2 getChildren(Node group) {
        NodeList2 list = (NodeList2) children.get(group);
        if (list == null) {
            list = new NodeList2();
            children.put(group, list);
        }
        return list;
    }

    /** The nodes that lie directly in the group, in a new list. */
    public NodeList2 getContents(Node group) {
        return new NodeList2(getChildren(group).nodes());
    }

    /** The edges that enter the group from outside it: their target lies in it, their source not. */
    public EdgeList getInEdges(Node group) {
        return crossingEdges(group, true);
    }

    /** The edges that leave the group: their source lies in it, their target not. */
    public EdgeList getOutEdges(Node group) {
        return crossingEdges(group, false);
    }

    private EdgeList crossingEdges(Node group, boolean in) {
        EdgeList result = new EdgeList();
        NodeList2 inside = new NodeList2();
        collect(group, inside);
        for (NodeCursor nc = inside.nodes(); nc.ok(); nc.next()) {
            for (EdgeCursor ec = in ? nc.node().inEdges() : nc.node().outEdges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                if (!isInside(in ? e.source() : e.target(), group)) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    private void collect(Node group, NodeList2 into) {
        for (NodeCursor nc = getChildren(group).nodes(); nc.ok(); nc.next()) {
            into.add(nc.node());
            collect(nc.node(), into);
        }
    }

    private boolean isInside(Node v, Node group) {
        for (Node p = getGroupOf(v); p != null; p = getGroupOf(p)) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** Drops the hierarchy; the context is not used afterwards. */
    public void dispose() {
        parents = new HashMap();
        children = new HashMap();
    }

    public void release() {
        dispose();
    }

    /** The in-edges of the node, then the edges that enter its contents from outside. */
    public EdgeList leftEdges(Node v) {
        EdgeList result = new EdgeList(v.inEdges());
        result.append(getInEdges(v));
        return result;
    }

    /** The out-edges of the node, then the edges that leave its contents. */
    public EdgeList rightEdges(Node v) {
        EdgeList result = new EdgeList(v.outEdges());
        result.append(getOutEdges(v));
        return result;
    }
}
