package app.layout2;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSink;
import app.layout.AbstractGraphLayouter;
import app.layout.EdgeFlagContext;
import app.layout.LabelFlags;
import app.layout.LayoutAlgorithm2;
import app.layout.LayoutUtil;
import app.graph.BoolMap;

/**
 * Routes the marked edges that are to be seen, orthogonally: down from the middle of the source's
 * bottom to half way, across, and on to the middle of the target's top (up and bottom swapped
 * when the target lies above). The flags of an edge come from {@link EdgeFlagContext#FLAGS_DPKEY},
 * else from the context under {@link #MARKED_EDGES_DPKEY}; without either every marked edge is
 * routed.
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
      LayoutUtil.routeOrthogonally(graph, e);
    }
  }
}
