/*
 * Holds a node, its group node list and two edge lists; the constructor sets only the node and
 * group.
 */
package app.layout.grouping;

import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList2;

/**
 * Convenience data structure.
 *
 */
final class GroupInfo {

  Node node;
  NodeList2 group;
  EdgeList innerBounds;
  EdgeList outerBounds;

  GroupInfo( final Node n, final NodeList2 g ) {
    this.node = n;
    this.group = g;
  }

}
