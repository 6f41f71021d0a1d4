package app.layout2;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgeFlagContext;
import app.layout.LabelFlags;
import app.layout.LayoutAlgorithm2;
import app.layout.bend.DefaultLayout;
import app.graph.BoolMap;

/**
 * Routes the marked edges that are to be seen orthogonally around the nodes, with the router of
 * the selected edges ({@link DefaultLayout}); the nodes stay where they are. The flags of an edge
 * come from {@link EdgeFlagContext#FLAGS_DPKEY}, else from the context under
 * {@link #MARKED_EDGES_DPKEY}; without either every marked edge is routed.
 */
class MarkedEdgeLayout implements LayoutAlgorithm2 {
  /** Graph data provider key of the {@link EdgeFlagContext} with the default flags. */
  static final Object MARKED_EDGES_DPKEY = "app.layout2.MarkedEdgeLayout.MARKED_EDGES_DPKEY";

  private EdgeSink markedEdges;

  void setMarkedEdges(EdgeSink markedEdges) {
    this.markedEdges = markedEdges;
  }

  public boolean canLayout(AbstractGraphLayouter graph) {
    return true;
  }

  public void doLayout(AbstractGraphLayouter graph) {
    BoolMap flags = graph.getDataProvider(EdgeFlagContext.FLAGS_DPKEY);
    BoolMap contexts = graph.getDataProvider(MARKED_EDGES_DPKEY);
    EdgeSink selection = graph.createEdgeMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (markedEdges == null || !markedEdges.getBool(e) || e.isSelfLoop()) {
        continue;
      }
      Object f = flags == null ? null : flags.get(e);
      Object c = contexts == null ? null : contexts.get(e);
      if (f == null && c instanceof EdgeFlagContext) {
        f = ((EdgeFlagContext) c).getDefaultFlags();
      }
      if (f instanceof LabelFlags && !((LabelFlags) f).isVisible()) {
        continue;
      }
      selection.setBool(e, true);
    }
    BoolMap before = graph.getDataProvider(DefaultLayout.EDGE_SELECTION_KEY);
    graph.addDataProvider(DefaultLayout.EDGE_SELECTION_KEY, selection);
    new DefaultLayout().doLayout(graph);
    graph.removeDataProvider(DefaultLayout.EDGE_SELECTION_KEY);
    if (before != null) {
      graph.addDataProvider(DefaultLayout.EDGE_SELECTION_KEY, before);
    }
    graph.disposeEdgeMap(selection);
  }
}
