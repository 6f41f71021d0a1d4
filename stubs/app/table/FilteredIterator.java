/*
 * Collects into a list the delegate's edges whose selected flag matches, then iterates that list.
 */
package app.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in (graph view layer, not rebuilt): the edges another provider gives whose selected state
 * is the one asked for.
 */
public class FilteredIterator implements IteratorProvider {
    private final IteratorProvider delegate;
    private final boolean selected;

    FilteredIterator(IteratorProvider delegate, boolean selected) {
        this.delegate = delegate;
        this.selected = selected;
    }

    public Iterator iterateForward(ElementRef node, int location) {
        return filter(delegate.iterateForward(node, location));
    }

    public Iterator iterateReverse(ElementRef node, int location) {
        return filter(delegate.iterateReverse(node, location));
    }

    private Iterator filter(Iterator it) {
        List<ElementRef> result = new ArrayList<>();
        while (it.hasNext()) {
            ElementRef e = (ElementRef) it.next();
            if (e.selected == selected) {
                result.add(e);
            }
        }
        return result.iterator();
    }
}
