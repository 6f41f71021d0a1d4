package app.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in (graph view layer, not rebuilt): the edges at a node in the view's drawing order instead
 * of the node's, the hidden ones only if hidden is set.
 */
public class AlternateIterator implements IteratorProvider {
    private final EdgeContext context;
    boolean hidden;

    AlternateIterator(EdgeContext context, Object unused) {
        this.context = context;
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
        List<ElementRef> at = node.edges.subList(location, node.edges.size());
        List<ElementRef> result = new ArrayList<>();
        for (ElementRef e : context.edges) {
            if (at.contains(e) && (hidden || !e.hidden)) {
                result.add(e);
            }
        }
        return result;
    }
}
