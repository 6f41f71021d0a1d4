package app.layout.grouping;

import app.graph.Node;
import app.graph.NodeList2;
import app.layout.AbstractGraphLayouter;

import java.awt.geom.Rectangle2D;

/**
 * The default bounds of a group node: those of its group bounds provider if one is set, otherwise
 * the union of its contents enlarged by the group's insets.
 */
class BoundsHelper implements BoundsProvider {
    private BoundsProvider groupBoundsProvider;

    void setGroupBoundsProvider(BoundsProvider provider) {
        this.groupBoundsProvider = provider;
    }

    public Rectangle2D getNodeBounds(AbstractGraphLayouter graph, Node node, NodeList2 contents) {
        return groupBoundsProvider != null ? groupBoundsProvider.getNodeBounds(graph, node, contents)
                : NodeIndex.enclose(graph, node, contents);
    }
}
