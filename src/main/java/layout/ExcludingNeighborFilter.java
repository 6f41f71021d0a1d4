/*
 * Wraps a base boolean map so that objects it accepts are turned away when they are neighbors of a
 * given start node, with the neighbor set gathered once in the constructor into a node map.
 */
package layout;

import app.util.DataProviderAdapter;
import app.util.MapFactory;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Node;
import app.graph.NodeCursor;

class ExcludingNeighborFilter extends DataProviderAdapter {
  private Callback excluded;
  private BoolMap base;
  private final LayoutSupport outer;

  ExcludingNeighborFilter(LayoutSupport outer, Node startNode, BoolMap base) {
    boolean abort = LayoutSupport.breakLoops;

    this.outer = outer;
    this.base = base;
    this.excluded = MapFactory.createNodeMap();
    // Neighbors come from the shared layout state of outer, so later changes to that neighborhood
    // do not affect this filter.
    for(NodeCursor nn = LayoutSupport.stateOf(outer).neighborsOf(startNode).cursor(); nn.valid(); nn.next()) {
      Node node = nn.node();
      excluded.put(node, true);
      if(abort) break;
    }
  }
  /** Accepts objects accepted by the base filter that are not neighbors of the start node */
  public boolean getBool(Object object) {
    return base.getBool(object) && !excluded.getBool(object);
  }
}
