/*
 * Edge filter that rejects an edge when the edge or either of its endpoints is marked partial in
 * the maps given at construction.
 */
package layout;

import app.util.DataProviderAdapter;
import app.graph.BoolMap;
import app.graph.Edge;

/** filters out edges that are partial or have a partial endpoint */
class NoPartialFilter extends DataProviderAdapter {
  private final BoolMap node2IsPartial;
  private final BoolMap edge2IsPartial;
  private final LayoutSupport outer;

  NoPartialFilter(LayoutSupport outer, BoolMap node2IsPartial, BoolMap edge2IsPartial) {
    this.outer = outer;
    this.node2IsPartial = node2IsPartial;
    this.edge2IsPartial = edge2IsPartial;
  }

  public boolean getBool(Object edgeObject) {
    Edge edge = (Edge)edgeObject;
    // Written as the negation of a reject test; a null map marks nothing, so with both maps null
    // all edges are accepted, while a partial source alone rejects the edge.
    return !(
      ((node2IsPartial != null) && (node2IsPartial.getBool(edge.getSource()) || node2IsPartial.getBool(edge.getTarget()))) ||
      ((edge2IsPartial != null) && (edge2IsPartial.getBool(edge)))
    );
  }
}
