/*
 * Creates generated lanes from group rectangles, copying the rectangle's minimum size, insets and
 * tightness. Lanes are kept in creation order. Callers see the list only through a read-only view
 * that also shows lanes added later.
 */
package app.layout.routing;

import app.layout.grid.GroupRectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

final class LayerRegistry {
    private final ArrayList items = new ArrayList();
    private final Collection itemsView = Collections.unmodifiableCollection(this.items);

    LayerRegistry() {
    }

    BaseNode createLayer(GroupRectangle rectangle) {
        int size = this.items.size();
        // The id and the computed index both equal the list size before the add, so the first lane
        // gets 0, the next 1, and so on.
        BaseNode node = new BaseNode(new Integer(size));
        node.setComputedIndex(size);
        node.setGenerated(true);
        node.setMinimumSize(rectangle.getMinimumSize());
        node.setLeadingInset(rectangle.getLeadingInset());
        node.setTrailingInset(rectangle.getTrailingInset());
        node.setTightness(rectangle.getTightness());
        this.items.add(node);
        return node;
    }

    Collection getItemsView() {
        return this.itemsView;
    }
}
