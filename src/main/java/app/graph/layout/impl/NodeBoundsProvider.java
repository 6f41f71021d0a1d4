/*
 * Gives a group node its bounds: the source answers when one is set; otherwise the union of its
 * contents' rectangles, or the node's own rectangle when it has no contents.
 */
package app.graph.layout.impl;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;
import app.layout.grouping.BoundsProvider;
import java.awt.geom.Rectangle2D;

/**
 * The bounds of a group node: those of the source, or, without one, the box around its contents.
 */
class NodeBoundsProvider implements BoundsProvider {
    /**
     * May be null, which selects the box around the contents.
     */
    private final BoundsProvider source;

    NodeBoundsProvider(BoundsProvider source) {
        this.source = source;
    }

    public Rectangle2D getNodeBounds(AbstractGraphLayouter graph, Node node, NodeList2 contents) {
        if (source != null) {
            return source.getNodeBounds(graph, node, contents);
        }
        // Stays null until the first content node; the first rectangle becomes the box and each
        // later one widens it through add.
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
        // Empty contents leave box null, so the group keeps its own place and size.
        return box != null ? box : new Rectangle2D.Double(graph.getNodeX(node), graph.getNodeY(node),
                graph.getNodeWidth(node), graph.getNodeHeight(node));
    }
}
