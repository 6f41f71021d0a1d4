package app.layout;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.grouping.GraphContext;
import app.util.ChangeRecorder;
import app.util.IntCompare;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The node stage: lays out each connected component of the graph on its own with the core and
 * puts the components side by side, left to right in the order of their x positions.
 */
public class NodeTable extends AbstractLayoutStage {
    /** Space left between two components. */
    static final double COMPONENT_SPACING = 20.0;
    /** Spacing of the grid of group layouts: whole units. */
    static final double GRID_SPACING = 1.0;

    /**
     * A component of the last run: its nodes, its edges and its bounds after its layout.
     */
    static class Entry {
        final NodeList2 nodes = new NodeList2();
        final EdgeList edges = new EdgeList();
        Rectangle2D.Double layoutNode;
    }

    private Entry[] entries = new Entry[0];

    public NodeTable() {
    }

    public NodeTable(LayoutAlgorithm2 layouter) {
        super(layouter);
    }

    /** The grid on which group layouts align group nodes ({@link #GRID_SPACING}). */
    public double getGridSpacing() {
        return GRID_SPACING;
    }

    /** The bounds of group nodes; null: the union of their contents and insets. */
    public app.layout.grouping.BoundsProvider getGroupBoundsProvider() {
        return null;
    }

    static Entry[] getNodes(NodeTable table) {
        return table.entries;
    }

    public boolean canLayout(AbstractGraphLayouter graph) {
        return canDelegateLayout(graph);
    }

    public void doLayout(AbstractGraphLayouter graph) {
        Callback component = graph.createNodeMap();
        int count = findComponents(graph, component);
        if (count <= 1) {
            graph.disposeNodeMap(component);
            delegateLayout(graph);
            return;
        }
        entries = new Entry[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new Entry();
        }
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            entries[component.getInt(nc.node())].nodes.add(nc.node());
        }
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            entries[component.getInt(ec.edge().source())].edges.add(ec.edge());
        }
        graph.disposeNodeMap(component);

        // Each component is laid out while all the others are hidden.
        for (int i = 0; i < count; i++) {
            ChangeRecorder hider = new ChangeRecorder(graph);
            for (int j = 0; j < count; j++) {
                if (j != i) {
                    for (NodeCursor nc = entries[j].nodes.nodes(); nc.ok(); nc.next()) {
                        hider.hideNode(nc.node());
                    }
                }
            }
            delegateLayout(graph);
            Rectangle box = graph.computeBoundingBox();
            entries[i].layoutNode = new Rectangle2D.Double(box.x, box.y, box.width, box.height);
            hider.restoreAll();
        }

        Integer[] order = new Integer[count];
        for (int i = 0; i < count; i++) {
            order[i] = Integer.valueOf(i);
        }
        IntCompare.sort(order, new NodeIndexComparator(this));

        double x = entries[order[0].intValue()].layoutNode.x;
        for (int k = 0; k < count; k++) {
            Entry entry = entries[order[k].intValue()];
            Rectangle2D.Double b = entry.layoutNode;
            moveGroup(graph, entry.nodes, entry.edges, new Point(x, b.y),
                    new Rect(b.x, b.y, b.width, b.height));
            x += b.width + COMPONENT_SPACING;
        }
    }

    /**
     * Numbers the connected components 0, 1, ... and stores each node's number in the map. A group
     * node ({@link app.layout.grouping.GroupingKeys}) is connected with its contents.
     */
    private int findComponents(AbstractGraphLayouter graph, Callback component) {
        GraphContext grouping = new GraphContext(graph);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            component.setInt(nc.node(), -1);
        }
        int count = 0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            if (component.getInt(nc.node()) >= 0) {
                continue;
            }
            NodeList2 stack = new NodeList2();
            stack.add(nc.node());
            component.setInt(nc.node(), count);
            while (!stack.isEmpty()) {
                Node v = stack.popNode();
                for (NodeCursor nb = v.neighbors(); nb.ok(); nb.next()) {
                    if (component.getInt(nb.node()) < 0) {
                        component.setInt(nb.node(), count);
                        stack.add(nb.node());
                    }
                }
                NodeList2 links = new NodeList2(grouping.getChildren(v).nodes());
                if (grouping.getGroupOf(v) != null) {
                    links.add(grouping.getGroupOf(v));
                }
                for (NodeCursor nb = links.nodes(); nb.ok(); nb.next()) {
                    if (component.getInt(nb.node()) < 0) {
                        component.setInt(nb.node(), count);
                        stack.add(nb.node());
                    }
                }
            }
            count++;
        }
        return count;
    }

    /**
     * Moves the nodes and the bends of the edges so that the top-left corner of the bounds lands on
     * the given point.
     */
    protected void moveGroup(AbstractGraphLayouter graph, NodeList2 nodes, EdgeList edges,
            Point topLeft, Rect bounds) {
        double dx = topLeft.getX() - bounds.getX();
        double dy = topLeft.getY() - bounds.getY();
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            graph.moveNode(nc.node(), dx, dy);
        }
        for (EdgeCursor ec = edges.edges(); ec.ok(); ec.next()) {
            EdgePath path = graph.getEdgePath(ec.edge());
            for (int i = 0; i < path.bendCount(); i++) {
                Point p = path.getBend(i);
                path.setPoint(i, p.getX() + dx, p.getY() + dy);
            }
        }
    }
}
