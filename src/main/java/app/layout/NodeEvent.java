/*
 * Sweep event tied to one node and an x coordinate, marking where that node begins or ends along
 * the sweep. When the event is handled, it records a band for the node and either moves the node
 * from the pending list into the band or appends it to that list.
 */
package app.layout;

import app.geom.GeomUtil;
import app.graph.ClusterId;
import app.graph.Node;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

class NodeEvent extends SweepEvent
{

  final Node node;
  boolean begin;

  public NodeEvent(Node currentNode, double x, boolean begin) {
    super( x );
    this.node = currentNode;
    this.begin = begin;
  }

  /**
   * A begin event reports x plus the node's width, so x 10 with width 30 gives 40; an end event
   * reports x as stored.
   */
  public double getCoordinate() {
    if( begin ) {
      NodeBox box = ((AbstractGraphLayouter) node.getGraph()).nodeBoxOf( node );
      return box.getWidth() + coordinate;
    }
    return coordinate;
  }

  double getEnd() {
    return getCoordinate();
  }

  /**
   * Handling only delegates to collectNode, with the same arguments passed in the same order.
   */
  void handle(NodeList nodes, NodeList wires, LabelPlacementInfo band, EdgeEntry[][] edges, LabelPlacementInfo[] nodeBands) {
    collectNode( nodes, wires, band, edges, nodeBands );
  }

  public String toString() {
    return new StringBuffer( 100 ).append( "NodeEvent{" ).append( "node=" ).append(
      node ).append( ", begin=" ).append( begin ).append( ", x=" ).append(
      coordinate ).append( '}' ).toString();
  }

  /**
   * Stores the placement under the node's index. If the node is already in the list, it is
   * removed, added to the band's nodes and its box is merged into the bounds; otherwise it is appended.
   */
  public void collectNode(NodeList nodePermutationData, NodeList predecessor, LabelPlacementInfo labelPlacement, EdgeEntry[][] edgeLists, LabelPlacementInfo[] placements) {
    final boolean USE_FASTPATH = AbstractGraphLayouter.fastPath;

      // The placements array is indexed by node.index(), so it must be at least as long as the
      // largest node index plus one.
      placements[ node.index() ] = labelPlacement;
      // Keeps the band on the event as well, set whether or not the node is found.
      band = labelPlacement;
      ClusterId node1 = nodePermutationData.firstCell();
      // Linear scan of the list, comparing entries by identity with this event's node.
      while( node1 != null ) {
        final Node n = (Node) node1.getValue();
        if( USE_FASTPATH ) {
          return;
        }
        if( n == node ) {
          // Removing the cell takes the node out of the pending list at the same moment it joins
          // the band.
          nodePermutationData.removeCell( node1 );
          labelPlacement.nodes.add( n );

          band = labelPlacement;
          NodeBox box = ((AbstractGraphLayouter) n.getGraph()).getNodeBox( n );
          GeomUtil.union(labelPlacement.bounds, new Rectangle2D.Double( box.getX(),
                                                                      box.getY(),
                                                                      box.getWidth(),
                                                                      box.getHeight() ),
                                                                      labelPlacement.bounds);
          return;
        }
        node1 = node1.next();
        if( USE_FASTPATH ) {
          break;
        }
      }
      nodePermutationData.add( node );
  }

}
