package app.layout.labels;

import app.layout.AbstractGraphLayouter;

/**
 * Tells whether a graph can go to the core as it is: it is a directed forest already.
 */
class Guard {
  boolean shouldRun(AbstractGraphLayouter graph) {
    return EdgeRelaxer.relax(graph, null, null);
  }
}
