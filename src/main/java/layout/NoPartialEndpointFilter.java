/*
 * Edge filter that folds a per-node and a per-edge partial marking into a single accept test,
 * consulting both maps on each query.
 */
package layout;

import app.util.DataProviderAdapter;
import app.graph.BoolMap;
import app.graph.Edge;

/** Accepts edges that are not partial and have no partial endpoint */
class NoPartialEndpointFilter extends DataProviderAdapter {
  private final BoolMap node2IsPartial;
  private final BoolMap edge2IsPartial;
  private final LayoutSupport outer;

  NoPartialEndpointFilter(LayoutSupport outer, BoolMap node2IsPartial, BoolMap edge2IsPartial) {
    this.outer = outer;
    this.node2IsPartial = node2IsPartial;
    this.edge2IsPartial = edge2IsPartial;
  }

  public boolean getBool(Object edgeObject) {
    Edge edge = (Edge)edgeObject;
    // A null map skips its check, so with both maps null every edge passes; an unmarked edge whose
    // target is partial is rejected.
    return (
      ((node2IsPartial == null) || (!node2IsPartial.getBool(edge.getSource()) && !node2IsPartial.getBool(edge.getTarget()))) &&
      ((edge2IsPartial == null) || (!edge2IsPartial.getBool(edge)))
    );
  }
}
