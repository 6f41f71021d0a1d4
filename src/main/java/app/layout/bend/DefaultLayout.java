package app.layout.bend;

import app.graph.BoolMap;
import app.graph.EdgeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout.LayoutAlgorithm2;
import app.layout.LayoutUtil;

/**
 * Routes the selected edges (those marked true under the selection key; all edges without a
 * provider) orthogonally between their nodes, leaving the nodes where they are.
 */
public class DefaultLayout implements LayoutAlgorithm2 {
  /** Default key of the edge selection. */
  public static final Object EDGE_SELECTION_KEY = "app.layout.bend.DefaultLayout.EDGE_SELECTION_KEY";
  public static final Object selectionKey = EDGE_SELECTION_KEY;

  private Object key = EDGE_SELECTION_KEY;

  public void setSelectionKey(Object key) {
    this.key = key;
  }

  public boolean canLayout(AbstractGraphLayouter graph) {
    return true;
  }

  public void doLayout(AbstractGraphLayouter graph) {
    BoolMap selected = graph.getDataProvider(key);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if ((selected == null || selected.getBool(ec.edge())) && !ec.edge().isSelfLoop()) {
        LayoutUtil.routeOrthogonally(graph, ec.edge());
      }
    }
  }
}
