package app.layout.bend;

import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.util.MapAdapter;

/**
 * The edge selection a stage gives the router while it runs it in mode 2: the edges the router
 * would route in its own mode (0 all, 2 those marked in the edge map, 4 those at a node marked in
 * the node map; all without the map), except the edges at a node marked in the reject map.
 */
class EdgePinStage extends MapAdapter {
  final byte mode;
  final BoolMap edges;
  final BoolMap nodes;
  final Callback rejected;

  EdgePinStage(Object owner, byte mode, BoolMap edges, BoolMap nodes, Callback rejected) {
    this.mode = mode;
    this.edges = edges;
    this.nodes = nodes;
    this.rejected = rejected;
  }

  public Object get(Object o) {
    Edge e = (Edge) o;
    return Boolean.valueOf(!rejected.getBool(e.source()) && !rejected.getBool(e.target()) && selected(e));
  }

  boolean selected(Edge e) {
    if (mode == 2) {
      return edges == null || edges.getBool(e);
    }
    if (mode == 4) {
      return nodes == null || nodes.getBool(e.source()) || nodes.getBool(e.target());
    }
    return true;
  }
}
