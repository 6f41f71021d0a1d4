/*
 * Splits edges that span more than one layer into chains of dummy nodes, one node per crossed
 * layer, and later folds those chains back into the original edges. relaxLongEdges hands each such
 * edge to routeEdgeBends, which places a slot node in each crossed layer at an anchor chosen by
 * findSpanAnchor. mergeBendSegments copies each chain's points into the bends of the edge recorded
 * on its dummies, then unlinks every node of kind 1. collapseBends joins the two edges around a
 * single node into one edge.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.layout.EdgePath;
import app.layout.grid.CellSpec;
import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.geom.Point;
import app.table.ConstantTable;

final class PortBendRelaxer {
   private static final long routeKey = ConstantTable.wrap(3632938009405975028L, 8241238354185089706L, null).step(11457444862141L);

   /**
    * Example: an edge from layer 1 to layer 4 has span 3 and is split, while one from layer 1 to
    * layer 2 stays as it is; segments are not collected here.
    */
   public void relaxLongEdges(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos, LayoutOperations operations) {
      boolean singlePass = LayoutContext.singlePass;
      Edge[] edges = graph.getEdgeArray();
      int edgeIndex = 0;

      while(edgeIndex < edges.length) {
         Edge edge = edges[edgeIndex];
         NodeData sourceData = edgeInfos.getNodeData(edge.getSource());
         NodeData targetData = edgeInfos.getNodeData(edge.getTarget());
         int span = targetData.getLayer() - sourceData.getLayer();
         if (span > 1) {
            this.routeEdgeBends(graph, edge, layers, edgeInfos, operations, false);
         }

         ++edgeIndex;
         if (singlePass) {
            break;
         }
      }

   }

   /**
    * Two passes: every chain is merged before any dummy is removed, because merging walks through
    * the edges of neighbouring dummies.
    */
   public void mergeBendSegments(AbstractGraphLayouter graph, EdgeInfoMap edgeInfos) {
      boolean singlePass = LayoutContext.singlePass;
      NodeCursor cursor = graph.getNodeCursor();
      byte kind = 0;
      int dummyKind = 0;
      boolean pending;

      // first pass: join the points of each chain of dummy nodes into the original edge
      while(true) {
         if (cursor.isValid()) {
            Node node = cursor.current();
            NodeData data = edgeInfos.getNodeData(node);
            kind = data.getKind();
            dummyKind = 1;
            if (singlePass) {
               pending = true;
               break;
            }

            // Every dummy of a chain points to the same original edge, so the hasBends test keeps
            // an edge that already has bends from being rebuilt.
            if (kind == dummyKind && !graph.hasBends(data.getEdge())) {
               Node previous = node.getFirstEdge().getSource();

               // Walks back over incoming first edges while the predecessor is also of kind 1, so
               // node ends as the first dummy of its chain.
               while(true) {
                  if (edgeInfos.getNodeData(previous).getKind() == 1) {
                     node = previous;
                     previous = node.getFirstEdge().getSource();
                     if (singlePass) {
                        break;
                     }

                     continue;
                  }

                  graph.removeRoute(data.getEdge());
                  break;
               }

               // Per segment, from the first one forward: its source point, its bends, then its target
               // point when that differs from the source point.
               Edge edge = node.getFirstEdge();
               NodeList points = new NodeList();
               Point endPoint;
               Point startPoint;
               boolean samePoint;

               while(true) {
                  if (edgeInfos.getNodeData(edge.getTarget()).getKind() == 1) {
                     endPoint = graph.getSourcePoint(edge);
                     points.add(endPoint);
                     points.addAll(graph.getEdgeBendCollection(edge));
                     startPoint = graph.getTargetPoint(edge);
                     samePoint = startPoint.equals(endPoint);
                     if (singlePass) {
                        break;
                     }

                     if (!samePoint) {
                        points.add(startPoint);
                     }

                     // Moves to the next segment through the dummy's last edge, the counterpart of
                     // the first edge used to walk backwards.
                     edge = edge.getTarget().getLastEdge();
                     continue;
                  }

                  endPoint = graph.getSourcePoint(edge);
                  points.add(endPoint);
                  points.addAll(graph.getEdgeBendCollection(edge));
                  startPoint = graph.getTargetPoint(edge);
                  samePoint = startPoint.equals(endPoint);
                  break;
               }

               // The last segment's target point is added only if it differs from its source point.
               if (!samePoint) {
                  points.add(startPoint);
               }

               graph.setBends(data.getEdge(), points);
            }

            cursor.next();
            if (!singlePass) {
               continue;
            }
         }

         // The cursor is fetched again so the removal pass starts from the first node.
         cursor = graph.getNodeCursor();
         pending = false;
         break;
      }

      // second pass: remove the dummy nodes
      while(true) {
         if (pending) {
            // Only nodes of kind 1 are unlinked; all other nodes stay in the graph.
            if (kind == dummyKind) {
               graph.unlinkNode(cursor.current());
            }

            cursor.next();
            if (!singlePass) {
               pending = false;
               continue;
            }
         } else if (cursor.isValid()) {
            kind = edgeInfos.getNodeData(cursor.current()).getKind();
            dummyKind = 1;
            pending = true;
            continue;
         }

         return;
      }
   }

   /**
    * Merges the two edges around node into the first one. The first edge's path gains the node's
    * entry point, then the exit point when it differs (entry and exit both at (5, 10) add a single
    * point), then every point of the second edge's path. The first edge is re-joined from its
    * source to the second edge's target, and the second edge and the node are removed. The node's
    * first edge is treated as incoming and its last edge as outgoing.
    */
   public void collapseBends(AbstractGraphLayouter graph, NodeTable layers, Node node, EdgeInfoMap edgeInfos, LayoutOperations operations) {
      boolean singlePass = LayoutContext.singlePass;
      Edge firstEdge = node.getFirstEdge();
      Edge lastEdge = node.getLastEdge();
      EdgePath firstPath = graph.edgePathOf(firstEdge);
      EdgePath lastPath = graph.edgePathOf(lastEdge);
      Point startPoint = graph.getTargetPoint(firstEdge);
      firstPath.addPoint(startPoint.x, startPoint.y);
      Point endPoint = graph.getSourcePoint(lastEdge);
      if (endPoint.x != startPoint.x || endPoint.y != startPoint.y) {
         firstPath.addPoint(endPoint.x, endPoint.y);
      }

      int pointIndex = 0;

      while(pointIndex < lastPath.size()) {
         Point point = lastPath.getPoint(pointIndex);
         firstPath.addPoint(point.x, point.y);
         ++pointIndex;
         if (singlePass) {
            return;
         }

         if (singlePass) {
            break;
         }
      }

      graph.joinEdge(firstEdge, firstEdge.getSource(), lastEdge.getTarget());
      graph.detachEdge(lastEdge);
      graph.unlinkNode(node);
   }

   /**
    * Returns null when the edge spans at most one layer (source layer 2 and target layer 3 give 2
    * + 1 >= 3). For source layer 2 and target layer 5, it creates slot nodes in layers 3 and 4 and
    * the split edges source to 3, 3 to 4 and 4 to target. With collectSegments, each segment is
    * added at the front, so the list ends with the first segment last.
    */
   public EdgeList routeEdgeBends(AbstractGraphLayouter graph, Edge edge, NodeTable layers, EdgeInfoMap edgeInfos, LayoutOperations operations, boolean collectSegments) {
      boolean singlePass = LayoutContext.singlePass;
      NodeData sourceData = edgeInfos.getNodeData(edge.getSource());
      NodeData targetData = edgeInfos.getNodeData(edge.getTarget());
      if (sourceData.getLayer() + 1 >= targetData.getLayer()) {
         return null;
      } else {
         EdgeList segments = null;
         if (collectSegments) {
            segments = new EdgeList();
         }

         Node previous = edge.getSource();
         AnchorPoint anchor = findSpanAnchor(edge, graph, edgeInfos, layers);
         int layerIndex = sourceData.getLayer() + 1;
         Node segmentSource;
         Node segmentTarget;

         while(true) {
            if (layerIndex < targetData.getLayer()) {
               Node bendNode = operations.createEdgeSlotNodeAt(layers.getNode(layerIndex), edge, anchor);
               segmentSource = previous;
               segmentTarget = bendNode;
               if (singlePass) {
                  break;
               }

               // The first flag marks the segment that leaves the real source.
               Edge segment = operations.createSplitEdge(segmentSource, segmentTarget, edge, previous == edge.getSource(), false);
               if (segments != null) {
                  segments.addFirst(segment);
               }

               previous = bendNode;
               ++layerIndex;
               if (!singlePass) {
                  continue;
               }
            }

            segmentSource = previous;
            segmentTarget = edge.getTarget();
            break;
         }

         // The closing segment into the real target is created with the last flag set.
         Edge lastSegment = operations.createSplitEdge(segmentSource, segmentTarget, edge, false, true);
         if (segments != null) {
            segments.addFirst(lastSegment);
         }

         // Once the split segments carry the route, the original edge's bends are cleared.
         if (graph.hasBends(edge)) {
            graph.clearEdgeBends(edge);
         }

         return segments;
      }
   }

   /**
    * Returns an anchor only when both ends have spans and at least one span overflows, meaning its
    * start lies beyond its end. Then the target's anchor is used if the source span ends earlier,
    * so ends 40 and 60 pick the target; otherwise the source's anchor is used.
    */
   private static AnchorPoint findBendAnchor(Edge edge, NodeTable layers, EdgeInfoMap edgeInfos) {
      NodeData sourceData = edgeInfos.getNodeData(edge.getSource());
      NodeData targetData = edgeInfos.getNodeData(edge.getTarget());
      Span sourceSpan = computeSlot(sourceData, layers);
      Span targetSpan = computeSlot(targetData, layers);
      if (sourceSpan != null && targetSpan != null) {
         if (!hasOverflow(sourceSpan) && !hasOverflow(targetSpan)) {
            return null;
         } else {
            return sourceSpan.getEnd() < targetSpan.getEnd() ? targetData.getAnchor() : sourceData.getAnchor();
         }
      } else {
         return null;
      }
   }

   private static boolean hasOverflow(Span span) {
      return span.getStart() > span.getEnd();
   }

   /**
    * Null when the data or its anchor is missing or the layer has no cell spec; otherwise the
    * anchor's span within that layer's cells.
    */
   private static Span computeSlot(NodeData data, NodeTable layers) {
      if (data != null && data.getAnchor() != null) {
         CellSpec cellSpec = layers.getNode(data.getLayer()).getCellSpec();
         if (cellSpec == null) {
            return null;
         } else {
            return data.getAnchor().spanOf(cellSpec);
         }
      } else {
         return null;
      }
   }

   /**
    * A null edge gives null. The lane filter path is tried first and falls through when it yields
    * no corner anchor. If the graph has the source-lane boolean map, true picks the source's
    * anchor and false the target's, swapped when the port context is flipped. Without that map,
    * findBendAnchor decides.
    */
   static AnchorPoint findSpanAnchor(Edge edge, AbstractGraphLayouter graph, EdgeInfoMap edgeInfos, NodeTable layers) {
      long key = routeKey ^ 0x2f1944401c7eL;
      if (edge == null) {
         return null;
      } else {
         BoolMap sourceLaneMap = graph.getPropertyValue("com.yworks.yfiles.bpmn.layout.BpmnLayouter.ASSIGN_DUMMIES_TO_SOURCE_LANE");
         LaneFilter laneFilter = LaneFilter.forLayouter(graph);
         Edge contextEdge = edgeInfos.getPortContext(edge).getEdge();
         if (laneFilter != null && laneFilter.accepts(contextEdge)) {
            AnchorPoint cornerAnchor = findCornerAnchor(edge, edgeInfos);
            if (cornerAnchor != null) {
               return cornerAnchor;
            }
         }

         if (sourceLaneMap != null) {
            PortContext context = edgeInfos.getPortContext(edge);
            NodeData sourceData = edgeInfos.getNodeData(edge.getSource());
            NodeData targetData = edgeInfos.getNodeData(edge.getTarget());
            if (sourceLaneMap.getBool(edge)) {
               return context.isFlipped() ? targetData.getAnchor() : sourceData.getAnchor();
            } else {
               return context.isFlipped() ? sourceData.getAnchor() : targetData.getAnchor();
            }
         } else {
            return findBendAnchor(edge, layers, edgeInfos);
         }
      }
   }

   /**
    * Kind 17 on either end selects that end's anchor, the source first when both ends have it; a
    * null anchor gives null.
    */
   private static AnchorPoint findCornerAnchor(Edge edge, EdgeInfoMap edgeInfos) {
      Node source = edge.getSource();
      Node target = edge.getTarget();
      NodeData sourceData = edgeInfos.getNodeData(source);
      NodeData targetData = edgeInfos.getNodeData(target);
      if (sourceData.getKind() == 17 || targetData.getKind() == 17) {
         AnchorPoint anchor;
         if (sourceData.getKind() == 17) {
            anchor = sourceData.getAnchor();
            if (LayoutContext.singlePass) {
               anchor = targetData.getAnchor();
            }
         } else {
            anchor = targetData.getAnchor();
         }

         if (anchor != null) {
            return anchor;
         }
      }

      return null;
   }
}
