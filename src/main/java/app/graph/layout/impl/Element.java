package app.graph.layout.impl;

/**
 * An element of an overlap search that may be fixed in place.
 */
interface Element {
    boolean isFixed();
}
