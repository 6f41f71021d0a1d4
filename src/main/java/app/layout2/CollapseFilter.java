package app.layout2;

import app.graph.Edge;
import app.graph.NodeMap;
import app.util.MapAdapter;

/**
 * Accepts the edges whose ends both stand for themselves in a collapsed graph: the ends are not
 * mapped to another node.
 */
class CollapseFilter extends MapAdapter {
  private final NodeMap collapsed;

  CollapseFilter(NodeMap collapsed) {
    this.collapsed = collapsed;
  }

  public boolean getBool(Object edge) {
    Edge e = (Edge) edge;
    Object s = collapsed.get(e.source());
    Object t = collapsed.get(e.target());
    return (s == null || s == e.source()) && (t == null || t == e.target());
  }
}
