/*
 * Moves all children of a group node as one block, placing them relative to the group node. The
 * filter chosen at construction decides which nodes count as in a group, and placeNode reads the
 * owner's per-node offsets to find where the children go.
 */
package app.layout.grouping;

import app.layout.AbstractGraphLayouter;
import app.layout.BoundsCalculator;
import app.geom.Point;
import app.graph.BoolMap;
import app.graph.Node;
import app.graph.NodeList2;

import java.awt.geom.Rectangle2D;
import java.util.Map;

class GroupNodePlacer implements NodePlacer {

  private final BoolMap nodeInGroupFilter;
  private final GroupPlacement owner;
  private final AbstractGraphLayouter graph;
  // the node grouping
  private final GraphContext grouping;


  GroupNodePlacer(final GroupPlacement owner, final AbstractGraphLayouter graph,
                  final GraphContext grouping)
  {
    this.owner = owner;
    this.graph = graph;
    this.grouping = grouping;

    final BoolMap filter = this.graph.getDataProvider(GroupPlacement.FILTER_KEY);
    // Without a provider under FILTER_KEY, every node is treated as in a group.
    this.nodeInGroupFilter = filter != null ? filter : new TrueGroupProvider(this);
  }

  /**
   * Implementation of the <code>NodePlacer</code> interface.
   */
  public boolean isNodeInGroup( final Node n ) {
    return this.nodeInGroupFilter.getBool(n);
  }

  /**
   * Implementation of the <code>NodePlacer</code> interface.
   */
  public void placeNode( final Node n ) {
    final NodeList2 contents = this.grouping.getChildren(n);

    final Map map = GroupPlacement.offsetsOf(this.owner);
    final Point offset = (Point)map.get(n);
    // The children move so that the top-left of their bounds lands at the node's coordinates plus
    // the offset. Example: node at (100, 50), offset (10, 10) and bounds starting at (0, 0) move
    // every child by (110, 60).
    final Rectangle2D groupBounds = BoundsCalculator.calcBounds(this.graph, contents.nodes());

    BoundsCalculator.moveNodes(this.graph, contents.nodes(),
               this.graph.getNodeX(n) + offset.x - groupBounds.getX(),
               this.graph.getNodeY(n) + offset.y - groupBounds.getY());
  }

}
