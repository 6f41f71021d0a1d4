package app.graph.layout.impl;

/**
 * Handles a pair of overlapping elements.
 */
interface PairHandler {
    void handle(Element a, Element b);
}
