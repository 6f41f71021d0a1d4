package app.table;

import java.util.Iterator;

/**
 * Stand-in (graph view layer, not rebuilt): gives the edges drawn at an element, from a location
 * on, in drawing order or backwards.
 */
public interface IteratorProvider {
    Iterator iterateForward(ElementRef node, int location);

    Iterator iterateReverse(ElementRef node, int location);
}
