/*
 * Turns the orderer's per-node ranks into layers of the node table. It ranks the nodes into a
 * temporary node map, creates that many layers, files each node into the layer matching its rank,
 * restores the edges the orderer set aside and then frees the map.
 */
package app.layout.routing;

import app.graph.Callback;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractGraphLayouter;
import app.layout3.NodeOrderer;

/**
 * Lets the given orderer assign a layer to each node, creates the layers in the
 * node table and adds every node to its layer. Edges that the orderer removed
 * are reinserted afterwards.
 */
public class ColumnAssigner implements Layouter {

  private NodeOrderer positioner;

  public ColumnAssigner(NodeOrderer positioner) {
    // A null orderer is rejected here and in setPositioner, so positioner is never null.
    if (positioner == null) {
      throw new IllegalArgumentException();
    }
    this.positioner = positioner;
  }

  public void assignPositions(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfoMap) {
    final boolean stop = Flags.STOP;

    EdgeList removedEdges = new EdgeList();
    Callback zeroRank = layouter.createNodeMap();
    // The orderer writes each node's rank into zeroRank and collects the edges it took out in
    // removedEdges; the return value is the number of layers to create.
    int count = positioner.assignRank(layouter, zeroRank, removedEdges);
    for (int i = 0; i < count; i++) {
      nodeTable.findNode((byte) 0, i);
      if (stop)
        break;
    }
    for (NodeCursor nc = layouter.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      // Each rank must name one of the layers created above, from 0 to count - 1.
      nodeTable.getNode(zeroRank.getInt(v)).add(v);
      if (stop)
        break;
    }
    ClusterId listIt = removedEdges.firstCell();
    while (listIt != null) {
      // Removed edges are reinserted only after every node is in its layer.
      layouter.reinsertEdge((Edge) listIt.value());
      listIt = listIt.next();
      try {
        if (stop)
          return;
      } catch (IllegalArgumentException iae) {
        throw iae;
      }
    }
    layouter.disposeNodeMap(zeroRank);
  }

  public NodeOrderer getPositioner() {
    return positioner;
  }

  public void setPositioner(NodeOrderer positioner) {
    try {
      if (positioner == null)
        throw new IllegalArgumentException();
    } catch (IllegalArgumentException iae) {
      throw iae;
    }
    this.positioner = positioner;
  }

}
