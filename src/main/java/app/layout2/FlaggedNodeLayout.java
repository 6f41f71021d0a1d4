/*
 * Layout pass that leaves nodes in place and walks every edge of the graph, refreshing only those
 * marked true in edgeFlags.
 */
package app.layout2;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.layout.LayoutUtil;

/**
 * Layout stage that updates every edge whose flag is set.
 */
class FlaggedNodeLayout implements LayoutAlgorithm2 {
  /**
   * Must be assigned by the caller before doLayout runs; while it is null, the pass returns
   * without touching any edge.
   */
  BoolMap edgeFlags;

  /**
   * Accepts any graph, so the flag check is the only filter.
   */
  public boolean canLayout (AbstractGraphLayouter graph) {
    return true;
  }

  public void doLayout (AbstractGraphLayouter graph) {
    if (edgeFlags == null) {
      return;
    }
    
    for (EdgeCursor cursor = graph.edges(); cursor.hasCurrent(); cursor.next()) {
      Edge source = cursor.edge();
      if (edgeFlags.getBool(source)) {
        LayoutUtil.updateEdge(graph, source);
      }
    }
  }
}
