package app.layout.bend;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;

/** The selection of an {@link EdgePinStage} narrowed to the edges at a group node. */
class EdgeRestoreStage extends EdgePinStage {
  private final BoolMap groups;

  EdgeRestoreStage(Object owner, byte mode, BoolMap edges, BoolMap nodes, Callback rejected, BoolMap groups) {
    super(owner, mode, edges, nodes, rejected);
    this.groups = groups;
  }

  public Object get(Object o) {
    Edge e = (Edge) o;
    return Boolean.valueOf((groups.getBool(e.source()) || groups.getBool(e.target())) && Boolean.TRUE.equals(super.get(e)));
  }
}
