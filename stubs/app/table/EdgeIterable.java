package app.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in (graph view layer, not rebuilt): the edges at a node from a location on, the hidden ones
 * if hidden is set, the others if visible is set, and only selected ones if selected is set.
 */
public class EdgeIterable implements IteratorProvider {
    private boolean hidden;
    private boolean visible;
    private boolean selected;

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Iterator iterateForward(ElementRef node, int location) {
        return edges(node, location).iterator();
    }

    public Iterator iterateReverse(ElementRef node, int location) {
        List<ElementRef> edges = edges(node, location);
        Collections.reverse(edges);
        return edges.iterator();
    }

    private List<ElementRef> edges(ElementRef node, int location) {
        List<ElementRef> result = new ArrayList<>();
        for (ElementRef e : node.edges.subList(location, node.edges.size())) {
            if ((e.hidden ? hidden : visible) && (!selected || e.selected)) {
                result.add(e);
            }
        }
        return result;
    }
}
