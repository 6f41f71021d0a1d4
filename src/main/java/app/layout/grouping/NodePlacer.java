/*
 * Decides group membership of nodes and positions a group's contents.
 */
package app.layout.grouping;

import app.graph.Node;

interface NodePlacer {
  boolean isNodeInGroup( Node n );
  void placeNode( Node group );

}
