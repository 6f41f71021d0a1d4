/*
 * Measures, for neighbouring nodes of a layer, how far apart the end points of their edge chains
 * lie where the chains meet at a shared real node. layoutEdges fills a per-node distance table,
 * measureRoute reads it and applyRoutes drops it, so measureRoute with two nodes works only
 * between those two calls. Chains pass through nodes of type 1 and are followed through each such
 * node's first in or out edge.
 */
package app.layout.routing;

import app.geom.Point;
import app.graph.Callback;
import app.graph.ClusterId;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.AbstractGraphLayouter;
import app.util.Maps;

class EdgeSpacer implements RoutingPass {

  double spacing;
  private Callback distances;

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public EdgeSpacer() {}

  public void layoutEdges(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfo) {
    // One double per node, indexed by the node's index.
    this.distances = Maps.createIndexMap(new double[layouter.nodeCount()]);
    applySpacing(layouter, nodeTable, edgeInfo, this.distances);
  }

  public void applyRoutes(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfo) {
    this.distances = null;
  }

  // First pass: every edge of a chain through nodes of type 1 remembers the edge
  // at the chain's real end node. Second pass: for neighbouring nodes of a layer
  // whose chains end at the same node, the distance of their end points is stored.
  private void applySpacing(AbstractGraphLayouter layouter, NodeTable nodeTable, EdgeInfoMap edgeInfo,
      Callback distances) {
    // Every edge first maps to itself, so an edge outside any type-1 chain is its own chain end.
    Edge[] connectedInEdges = new Edge[layouter.edgeCount()];
    Edge[] connectedOutEdges = new Edge[layouter.edgeCount()];
    for (EdgeCursor ec = layouter.edges(); ec.ok(); ec.next()) {
      connectedInEdges[ec.edge().index()] = ec.edge();
      connectedOutEdges[ec.edge().index()] = ec.edge();
    }

    for (int i = 0; i < nodeTable.size(); i++) {
      for (ClusterId uIter = nodeTable.getNode(i).getList().firstCell(); uIter != null; uIter = uIter.next()) {
        Node unext = (Node) uIter.value();
        // -1 marks a node for which no pair distance was found.
        distances.setDouble(unext, -1.0);
        NodeData udata = edgeInfo.getNodeData(unext);
        // Chains are walked only from real nodes; type-1 nodes are reached only as inner nodes of
        // a chain.
        if (udata.getType() != 1) {
          for (Edge uex = unext.firstOutEdge(); uex != null; uex = uex.nextOutEdge()) {
            for (Node exnext = uex.target(); edgeInfo.getNodeData(exnext).getType() == 1; exnext = exnext
              .firstOutEdge().target()) {
              // Example: for A→d1→d2→B with d1 and d2 of type 1, walking from A maps the edges
              // d1→d2 and d2→B to A→d1. Each type-1 node must have an out edge.
              connectedOutEdges[exnext.firstOutEdge().index()] = uex;
            }
          }
          for (Edge u = unext.firstInEdge(); u != null; u = u.nextInEdge()) {
            for (Node connectedU = u.source(); edgeInfo.getNodeData(connectedU).getType() == 1; connectedU = connectedU
              .firstInEdge().source()) {
              // For the same chain, walking back from B maps the edges d1→d2 and A→d1 to d2→B.
              connectedInEdges[connectedU.firstInEdge().index()] = u;
            }
          }
        }
      }
    }

    for (int i = 0; i < nodeTable.size(); i++) {
      // Empty layers are skipped.
      ClusterId vIter = nodeTable.getNode(i).getList().firstCell();
      if (vIter == null) {
        continue;
      }
      Node v = (Node) vIter.value();
      NodeData vdata = edgeInfo.getNodeData(v);
      for (ClusterId nextIter = vIter.next(); nextIter != null; nextIter = nextIter.next()) {
        Node vnext = (Node) nextIter.value();
        NodeData vndata = edgeInfo.getNodeData(vnext);
        // Only consecutive pairs in layer order are compared, and the result is stored on the left
        // node v.
        if (isCompatibleKind(vndata, vdata)) {
          boolean bottomMostMatch = false;
          if (vnext.outDegree() == 1 && v.outDegree() == 1) {
            Edge vo = v.firstOutEdge();
            Edge uo = vnext.firstOutEdge();
            // For single out edges, the chain ends found in the first pass decide whether both
            // chains reach the same target node.
            Edge sourceNeighbor = connectedInEdges[vo.index()];
            Edge targetNeighbor = connectedInEdges[uo.index()];
            if (sourceNeighbor.target() == targetNeighbor.target()) {
              Point son = layouter.getTargetPoint(sourceNeighbor);
              Point ton = layouter.getTargetPoint(targetNeighbor);
              // The distance is horizontal only; target points at x 10 and x 25 give 15.
              distances.setDouble(v, Math.abs(son.x - ton.x));
              bottomMostMatch = true;
            }
          }
          if (vnext.inDegree() == 1 && v.inDegree() == 1) {
            Edge vi = v.firstInEdge();
            Edge ui = vnext.firstInEdge();
            Edge sourceNeighbor = connectedOutEdges[vi.index()];
            Edge targetNeighbor = connectedOutEdges[ui.index()];
            if (sourceNeighbor.source() == targetNeighbor.source()) {
              Point son = layouter.getSourcePoint(sourceNeighbor);
              Point ton = layouter.getSourcePoint(targetNeighbor);
              double distance = Math.abs(son.x - ton.x);
              // When both ends match, the larger distance is kept; 15 at the targets and 8 at the
              // sources leaves 15.
              if (bottomMostMatch) {
                double oldDistance = distances.getDouble(v);
                distance = Math.max(distance, oldDistance);
                if (distance > oldDistance) {
                  distances.setDouble(v, distance);
                }
              } else {
                distances.setDouble(v, distance);
              }
            }
          }
        }
        // v advances so that each node is paired with its right-hand neighbour.
        v = vnext;
        vdata = vndata;
      }
    }
  }

  private boolean isCompatibleKind(NodeData vdata, NodeData vndata) {
    // just check whether both v and vn have kinds in the same equivalence class
    switch (vdata.getType()) {
    case 1:
    case 2:
    case 3:
    case 8:
    case 9:
      switch (vndata.getType()) {
      case 1:
      case 2:
      case 3:
      case 8:
      case 9:
        return true;
      default:
        return false;
      }
    default:
      return false;
    }
  }

  public double measureRoute(AbstractGraphLayouter layouter, LayoutState layoutState, EdgeInfoMap edgeInfo,
      Node u, Node v) {
    // Returns u's stored distance, which may be -1; v only has to be non-null.
    if (u != null && v != null) {
      return this.distances.getDouble(u);
    }
    return 0;
  }
}
