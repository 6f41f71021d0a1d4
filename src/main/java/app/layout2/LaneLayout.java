package app.layout2;

import app.layout.AbstractGraphLayouter;

/**
 * A layout that keeps lanes ({@link LaneOffset}) on a graph.
 */
class LaneLayout {
  private final AbstractGraphLayouter graph;

  LaneLayout(AbstractGraphLayouter graph) {
    this.graph = graph;
  }

  static AbstractGraphLayouter graphOf(LaneLayout layout) {
    return layout.graph;
  }
}
