/*
 * Prepares a graph whose nodes share predecessors for tree layout, and measures the result.
 * Construction runs build, which, for each node with more than one incoming edge, makes the source
 * of its first in-edge the representative of a cluster of all its predecessors. build then hides
 * the other predecessors through a ChangeRecorder and, when the representative has no parent, ties
 * the cluster to one synthetic root. The clusters, interior and visited fields are the state that
 * later calls read: computeBounds and layoutChild show a cluster for a while and hide it again,
 * while resolve, hasSpan and touchesInterior classify nodes by it. reset reverses build: it shows
 * every hidden node, removes the root and restores the original node id map.
 */
package app.layout2;

import app.algo.Trees;
import app.geom.Point;
import app.geom.Rect;
import app.graph.BoolMap;
import app.graph.Callback;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeSink;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractGraphLayouter;
import app.layout.Cell;
import app.layout.LayoutKeys;
import app.layout.Spacing;
import app.layout.grouping.GroupingKeys;
import app.util.ChangeRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Folds the predecessors of nodes with several incoming edges into clusters; all
// cluster members except the first one stay hidden while the tree is laid out.
class GraphLayout {
   /**
    * Records every hide and unhide made by this class, so nodeCursor, edgeCursor and reset can see
    * or undo them.
    */
   private final ChangeRecorder helper;
   /**
    * Synthetic root shared by all clusters whose representative has no parent; build creates it at
    * most once and reset removes it.
    */
   private Node root;
   /**
    * The node id map that was installed before build replaced it with an OverrideLookupMap; reset
    * puts it back.
    */
   private BoolMap savedTag;
   private final HashMap ranks = new HashMap();
   /**
    * Maps a representative node to the list of all predecessors of the node it was chosen for;
    * only representatives are keys, which isManaged relies on.
    */
   private final Map clusters = new HashMap();
   /**
    * All predecessors of every clustered node, hidden members and representatives alike.
    */
   private final Set interior = new HashSet();
   /**
    * Nodes reached by the outer loop of build, mapped to TRUE; resolve treats any node missing
    * here as added after build.
    */
   private final Map visited = new HashMap();
   /**
    * Per-node offset read by offsetOf; nodes without an entry get the origin.
    */
   private final Map offsets;

   public GraphLayout(AbstractGraphLayouter engine) {
      helper = new ChangeRecorder(engine);
      root = null;
      offsets = new HashMap();
      // Clusters are built and their extra members hidden as soon as the object exists; reset is
      // the matching undo.
      build(engine);
   }

   NodeCursor nodeCursor() {
      return helper.hiddenNodes();
   }

   EdgeCursor edgeCursor() {
      return helper.hiddenEdges();
   }

   /**
    * Returns the descriptor stored under NODE_DESCRIPTOR_KEY in the node's graph, or a new empty
    * NodeDescriptor when the node has no graph, the graph has no such map, or the map has no
    * entry; the new descriptor is not stored.
    */
   static NodeDescriptor findBounds(Node node) {
      BoolMap nodeMap = node.getGraph() == null ? null : node.getGraph().getMap(LayoutContext2.NODE_DESCRIPTOR_KEY);
      if (nodeMap != null && nodeMap.get(node) != null) {
         return (NodeDescriptor)nodeMap.get(node);
      } else {
         return new NodeDescriptor();
      }
   }

   public void build(AbstractGraphLayouter engine) {
      boolean B = BaseNode.FLAG;
      Set visited = new HashSet();
      NodeList hidden = new NodeList();
      NodeCursor nodeCursor = engine.nodes();

      while (nodeCursor.ok()) {
         Node node = nodeCursor.node();
         if (B) {
            return;
         }

         // The local set also holds nodes marked by earlier clusters. Example: T has in-edges from
         // A, B and C in that order, so A represents the cluster, B and C go into hidden, and all
         // three go into interior. inDegree counts edges, so two parallel edges from a single
         // source also qualify; that source then represents the cluster and nothing is hidden.
         if (visited.add(node) && node.inDegree() > 1) {
            // the first predecessor represents the cluster, the others get hidden
            Node child = node.firstInEdge().source();
            NodeCursor adjacent = node.predecessors();

            while (adjacent.ok()) {
               Node adj = adjacent.node();
               if (B) {
                  break;
               }

               // A predecessor shared by two clustered nodes is listed only once in hidden.
               if (adj != child && !hidden.contains(adj)) {
                  visited.add(adj);
                  hidden.add(adj);
               }

               this.interior.add(adj);
               adjacent.next();
               if (B) {
                  break;
               }
            }

            // Marks every successor of the representative as seen, so a later node it also points
            // to does not start a second cluster around the same representative.
            NodeCursor successors = child.successors();

            while (successors.ok()) {
               visited.add(successors.node());
               successors.next();
               if (B) {
                  break;
               }
            }

            if (child.inDegree() == 0) {
               // a common root keeps the cluster members connected
               if (this.root == null) {
                  this.root = engine.createNode();
               }
               NodeCursor memberIter = node.predecessors();

               while (memberIter.ok()) {
                  Node member = memberIter.node();
                  if (B) {
                     break;
                  }

                  // Edges are created while the members are still visible; hiding happens only
                  // after the outer loop.
                  engine.createEdge(this.root, member);
                  memberIter.next();
                  if (B) {
                     break;
                  }
               }

               visited.add(this.root);
               // The original id map is captured only the first time, so a later cluster never
               // overwrites it with the override.
               if (this.savedTag == null && engine.getMap(GroupingKeys.NODE_ID_KEY) != null) {
                  this.savedTag = engine.getMap(GroupingKeys.NODE_ID_KEY);
                  engine.setMap(GroupingKeys.NODE_ID_KEY, new OverrideLookupMap(this));
               }
            }

            // Keyed by the representative; the list holds all predecessors in cursor order,
            // representative included, each once (also when joined by several edges).
            this.clusters.put(child, new NodeList(new java.util.LinkedHashSet(new NodeList(node.predecessors()))));
         }

         // Every node reached by the outer loop is recorded, clustered or not.
         this.visited.put(node, Boolean.TRUE);
         nodeCursor.next();
         if (B) {
            break;
         }
      }

      // Hiding is deferred to one call after the loop, so the node cursor walks an unchanged
      // graph.
      this.helper.hideNodes(hidden);
   }

   /**
    * Reports whether the graph would be a tree once equivalent nodes are collapsed; the collapse
    * runs without a callback on its own recorder and is undone before returning, so the graph is
    * left as it was.
    */
   public static boolean checkCollapsed(AbstractGraphLayouter engine) {
      ChangeRecorder helper = new ChangeRecorder(engine);
      collapse(engine, helper, null);
      boolean result = Trees.isTree(engine);
      helper.unhideAll();
      return result;
   }

   // Groups nodes with equal neighbourhoods and parent tag and hides all but the first of each group.
   static void collapse(AbstractGraphLayouter engine, ChangeRecorder helper, Callback rewire) {
      boolean B = BaseNode.FLAG;
      HashMap groups = new HashMap();
      ArrayList keys = new ArrayList();
      BoolMap parentTags = engine.getMap(GroupingKeys.PARENT_NODE_ID_KEY);
      NodeCursor nodes = engine.nodes();
      int first = 0;

      while (nodes.ok()) {
         Node node = nodes.node();
         int degree = node.degree();
         if (B) {
            first = degree;
            break;
         }

         // Isolated nodes are never grouped, so they are never hidden.
         if (degree > 0) {
            Object parentMarker = parentTags == null ? null : parentTags.get(node);
            NodeGroupKey groupKey = new NodeGroupKey(node.predecessors(), node.successors(), parentMarker);
            NodeList bucket = (NodeList)groups.get(groupKey);
            if (bucket == null) {
               bucket = new NodeList();
               // keys keeps groups in first-seen order, so survivors and callback order follow the
               // node cursor rather than hash order.
               keys.add(groupKey);
               groups.put(groupKey, bucket);
            }

            bucket.add(node);
         }

         nodes.next();
      }

      for (int i = first; i < keys.size(); ++i) {
         NodeList bucket = (NodeList)groups.get((NodeGroupKey)keys.get(i));
         if (bucket.size() > 1) {
            NodeCursor groupCursor = bucket.nodes();
            // The first node of the bucket survives; the callback sees it paired with itself
            // before each peer is paired with it.
            Node survivor = groupCursor.node();
            if (rewire != null) {
               rewire.accept(survivor, survivor);
            }

            groupCursor.next();

            while (groupCursor.ok()) {
               Node peer = groupCursor.node();
               if (B) {
                  break;
               }

               if (rewire != null) {
                  rewire.accept(peer, survivor);
               }

               // Peers are hidden through the caller's recorder so the caller can undo the
               // collapse, as checkCollapsed does.
               helper.hide(peer);
               groupCursor.next();
               if (B) {
                  break;
               }
            }
         }

         if (B) {
            return;
         }
      }
   }

   Point offsetOf(Node node) {
      return this.offsets.containsKey(node) ? (Point)this.offsets.get(node) : Point.ORIGIN;
   }

   // Bounds of the cluster of contextNode including margins, node cells and, optionally,
   // the cells of the edges that lead into the targets reached from contextNode.
   public Rect computeBounds(AbstractGraphLayouter engine, Node contextNode, Node layoutNode, StyleLookup treeStyle, boolean usePorts, boolean includeEdges, Set targets, BoolMap nodeLookup) {
      boolean B = BaseNode.FLAG;
      BoolMap portMap = engine.getMap(LayoutKeys.PORT_CELLS_KEY);
      BoolMap cellMap = engine.getMap(LayoutKeys.EDGE_CELLS_KEY);
      // contextNode must be a cluster representative, since only those are keys of clusters; its
      // list is never empty, because build clusters only nodes that have incoming edges.
      NodeList subtreeNodes = (NodeList)this.clusters.get(contextNode);
      // Bounds start inverted so the first node box replaces them.
      double minX = Double.MAX_VALUE;
      double maxX = -1.7976931348623157E308;
      double minY = Double.MAX_VALUE;
      double maxY = -1.7976931348623157E308;
      NodeCursor treeCursor = subtreeNodes.nodes();

      while (treeCursor.ok()) {
         Node treeNode = treeCursor.node();
         if (B) {
            break;
         }

         double recStartX;
         double recStartY;
         Point nodeOffset;
         Point treeOffset;
         // The representative is placed by its own offsets; every other member adds its engine
         // coordinates to the representative's offsets.
         if (treeNode == contextNode) {
            nodeOffset = this.nodeOffset(engine, layoutNode, treeStyle, nodeLookup, treeNode);
            treeOffset = this.offsetOf(treeNode);
            recStartX = nodeOffset.getX() + treeOffset.getX();
            recStartY = nodeOffset.getY() + treeOffset.getY();
         } else {
            nodeOffset = this.nodeOffset(engine, layoutNode, treeStyle, nodeLookup, contextNode);
            treeOffset = this.offsetOf(contextNode);
            recStartX = engine.getX(treeNode) + nodeOffset.getX() + treeOffset.getX();
            recStartY = engine.getY(treeNode) + nodeOffset.getY() + treeOffset.getY();
         }

         double width = engine.getWidth(treeNode);
         double height = engine.getHeight(treeNode);
         // Margins widen each node box on all four sides.
         Spacing margin = Spacing.of(engine, treeNode);
         minX = Math.min(minX, recStartX - margin.left);
         maxX = Math.max(maxX, recStartX + width + margin.right);
         minY = Math.min(minY, recStartY - margin.top);
         maxY = Math.max(maxY, recStartY + height + margin.bottom);
         if (usePorts && portMap != null) {
            Cell[] ports = (Cell[])portMap.get(treeNode);
            if (ports != null) {
               for (int portIdx = 0; portIdx < ports.length; ++portIdx) {
                  Rect portBox = ports[portIdx].getGeometry().getBounds();
                  // Port geometry is relative to the node center. Example: a node at (10, 20)
                  // sized 40 by 20 has center (30, 30); a port box at (-5, -5) sized 10 by 10
                  // stretches the bounds to cover x 25 to 35 and y 25 to 35.
                  double portCenterX = recStartX + width * 0.5;
                  double portCenterY = recStartY + height * 0.5;
                  minX = Math.min(minX, portBox.getX() + portCenterX);
                  maxX = Math.max(maxX, portBox.getX() + portCenterX + portBox.getWidth());
                  minY = Math.min(minY, portBox.getY() + portCenterY);
                  maxY = Math.max(maxY, portBox.getY() + portCenterY + portBox.getHeight());
               }
            }
         }

         treeCursor.next();
      }

      if (includeEdges && cellMap != null) {
         // Members must be visible while their edges are read; they are hidden again at the end of
         // this block.
         this.helper.unhideNodes(subtreeNodes, true);
         NodeList lateralEndpoints = new NodeList();
         Set lateralSet = new HashSet();
         EdgeList segEdges = new EdgeList();
         Map segMap = new HashMap();
         EdgeCursor ec = contextNode.outEdges();

         // collect the incoming edges of the targets, showing hidden cluster members on the way
         while (ec.ok()) {
            Edge e = ec.edge();
            if (B) {
               break;
            }

            // Only out-edges to the given targets count; for an interior target, its whole cluster
            // is shown so the in-edges of its hidden members are collected as well.
            if (targets.contains(e.target())) {
               if (this.isInterior(e.target())) {
                  Node tgtNode = e.target();
                  lateralSet.add(tgtNode);
                  NodeCursor segs = ((NodeList)this.clusters.get(tgtNode)).nodes();

                  while (segs.ok()) {
                     Node segNode = segs.node();
                     // lateralEndpoints gathers the members of every interior target seen so far,
                     // and the loop below reads all of them, so an edge can enter segEdges more
                     // than once; repeats only redo the same min and max updates.
                     lateralEndpoints.add(segNode);
                     if (segNode != tgtNode) {
                        this.helper.unhide(segNode, true);
                        // Remembers which target each shown member belongs to, for the offset
                        // lookup below.
                        segMap.put(segNode, tgtNode);
                     }

                     segs.next();
                  }

                  NodeCursor endpoints = lateralEndpoints.nodes();

                  while (endpoints.ok()) {
                     EdgeCursor inEdges = endpoints.node().inEdges();

                     while (inEdges.ok()) {
                        segEdges.add(inEdges.edge());
                        inEdges.next();
                     }

                     endpoints.next();
                  }
               } else {
                  EdgeCursor inEdges = e.target().inEdges();

                  while (inEdges.ok()) {
                     segEdges.add(inEdges.edge());
                     inEdges.next();
                  }
               }
            }

            ec.next();
         }

         ec = segEdges.edges();

         while (ec.ok()) {
            Edge e = ec.edge();
            Cell[] cells = (Cell[])cellMap.get(e);
            if (cells != null) {
               for (int cellIdx = 0; cellIdx < cells.length; ++cellIdx) {
                  Rect cellBox = cells[cellIdx].getGeometry().getBounds();
                  Node tgtNode = e.target();
                  Point ntOffset = this.nodeOffset(engine, layoutNode, treeStyle, nodeLookup, tgtNode);
                  double baseX;
                  double baseY;
                  // The offset depends on the edge target: a target in lateralSet adds its own
                  // stored offset, a shown member adds the offsets of the target it was recorded
                  // under, and any other target uses only its node offset.
                  if (lateralSet.contains(tgtNode)) {
                     Point nbrOffset = this.offsetOf(tgtNode);
                     baseX = ntOffset.getX() + nbrOffset.getX();
                     baseY = ntOffset.getY() + nbrOffset.getY();
                  } else if (this.isInterior(tgtNode)) {
                     Node rep = (Node)segMap.get(tgtNode);
                     Point repOffset = this.nodeOffset(engine, layoutNode, treeStyle, nodeLookup, rep);
                     Point snapped = this.offsetOf(rep);
                     baseX = ntOffset.getX() + repOffset.getX() + snapped.getX();
                     baseY = ntOffset.getY() + repOffset.getY() + snapped.getY();
                  } else {
                     baseX = ntOffset.getX();
                     baseY = ntOffset.getY();
                  }

                  minX = Math.min(minX, cellBox.getX() + baseX);
                  maxX = Math.max(maxX, cellBox.getX() + baseX + cellBox.getWidth());
                  minY = Math.min(minY, cellBox.getY() + baseY);
                  maxY = Math.max(maxY, cellBox.getY() + baseY + cellBox.getHeight());
               }
            }

            ec.next();
         }

         // hide again what was only shown for this computation
         if (!lateralEndpoints.isEmpty()) {
            NodeCursor lnc = lateralEndpoints.nodes();

            while (lnc.ok()) {
               Node segNode = lnc.node();
               if (!lateralSet.contains(segNode)) {
                  this.helper.hide(segNode);
               }

               lnc.next();
            }
         }

         // Leaves only contextNode visible within its cluster, the state build left.
         NodeCursor restore = subtreeNodes.nodes();

         while (restore.ok()) {
            Node member = restore.node();
            if (member != contextNode) {
               this.helper.hide(member);
            }

            restore.next();
            if (B) {
               break;
            }
         }
      }

      // With includeEdges false, or without an edge cell map, only node boxes, margins and ports
      // count.
      return new Rect(minX, minY, maxX - minX, maxY - minY);
   }

   /**
    * Argument order differs from offsetFrom: there the node to measure comes first and the layout
    * node second.
    */
   private Point nodeOffset(AbstractGraphLayouter engine, Node n, StyleLookup style, BoolMap lookup, Node node) {
      return SubtreeLayout.offsetFrom(node, n, engine, style, lookup, this);
   }

   /**
    * With BaseNode.FLAG clear, the first matching case returns. A BaseNode gives its own
    * orientation, and a ModeStrategy maps modes 1, 2 and 3 to START, CENTER and END and any other
    * mode to DEFAULT. A FlaggedStrategy that is not flagged gives END, and everything else gets
    * DEFAULT.
    */
   public LayoutStrategy wrap(LayoutStrategy inner) {
      boolean B = BaseNode.FLAG;
      Orientation orientationPolicy = Orientation.DEFAULT;
      if (inner instanceof BaseNode) {
         orientationPolicy = ((BaseNode)inner).getOrientation();
         if (!B) {
            return new WrappedStrategy(this, inner, orientationPolicy);
         }
      }

      if (inner instanceof ModeStrategy) {
         switch(((ModeStrategy)inner).mode()) {
         case 1:
            orientationPolicy = Orientation.START;
            if (!B) {
               return new WrappedStrategy(this, inner, orientationPolicy);
            }
         case 2:
            orientationPolicy = Orientation.CENTER;
            if (!B) {
               return new WrappedStrategy(this, inner, orientationPolicy);
            }
         case 3:
            orientationPolicy = Orientation.END;
            if (!B) {
               return new WrappedStrategy(this, inner, orientationPolicy);
            }
         default:
            orientationPolicy = Orientation.DEFAULT;
            if (!B) {
               return new WrappedStrategy(this, inner, orientationPolicy);
            }
         }
      }

      if (inner instanceof FlaggedStrategy) {
         if (!((FlaggedStrategy)inner).isFlagged()) {
            orientationPolicy = Orientation.END;
            if (!B) {
               return new WrappedStrategy(this, inner, orientationPolicy);
            }
         }

         orientationPolicy = Orientation.DEFAULT;
      } else {
         orientationPolicy = Orientation.DEFAULT;
      }

      return new WrappedStrategy(this, inner, orientationPolicy);
   }

   // Undoes build(engine).
   public void reset(AbstractGraphLayouter engine) {
      // Everything is shown first, so the root is removed from a fully restored graph.
      this.helper.unhideAll();
      if (this.root != null) {
         engine.removeNode(this.root);
         this.root = null;
      }

      this.clusters.clear();
      this.interior.clear();
      this.ranks.clear();
      this.visited.clear();
      // The original id map goes back only if build replaced it.
      if (this.savedTag != null) {
         engine.setMap(GroupingKeys.NODE_ID_KEY, this.savedTag);
      }

   }

   // Routes the node's edges with its whole cluster shown, then hides the cluster again.
   void layoutChild(StyleLookup style, byte mode, double distance, LayoutSink render, BoolMap routedEdges, EdgeSink edgeSink) {
      boolean B = BaseNode.FLAG;
      Node node = style.getNode();
      // A parent added after build is replaced by its own first parent.
      Node center = this.resolve(node.firstInEdge().source(), false);
      // Routing runs only for a node outside every cluster whose resolved parent is a cluster
      // member; that parent must be a representative, since its member list is looked up in
      // clusters.
      if (node.inDegree() > 0 && this.isInterior(center) && !this.isInterior(node)) {
         NodeList nodes = (NodeList)this.clusters.get(center);
         this.helper.unhideNodes(nodes, true);
         EdgeRouting routing = new EdgeRouting(node, (AbstractGraphLayouter)node.getGraph());
         routing.run(style, mode, distance, render, true, routedEdges, edgeSink);
         NodeCursor c = nodes.nodes();

         while (c.ok()) {
            Node member = c.node();
            // Restores the state build left: only the representative stays visible.
            if (member != center) {
               this.helper.hide(member);
            }

            c.next();
            if (B) {
               break;
            }
         }
      }
   }

   /**
    * True only for representatives, as they are the only keys of clusters.
    */
   boolean isManaged(Node n) {
      return this.clusters.containsKey(n);
   }

   /**
    * These static accessors give other classes of the package access to private state, including
    * the root, the saved id map and the clusters map itself.
    */
   static Node getRoot(GraphLayout layout) {
      return layout.root;
   }

   static BoolMap getMapping(GraphLayout layout) {
      return layout.savedTag;
   }

   static Map getClusters(GraphLayout layout) {
      return layout.clusters;
   }

   static ChangeRecorder getHelper(GraphLayout layout) {
      return layout.helper;
   }

   static Node resolveNode(GraphLayout layout, Node node, boolean forward) {
      return layout.resolve(node, forward);
   }

   public boolean isInterior(Node n) {
      return this.interior.contains(n);
   }

   /**
    * With one in-edge, that edge is used directly. With several, the first edge whose source
    * represents a cluster is returned, else the first in-edge. Example: in-edges from X, then A,
    * with only A a representative, give the edge from A.
    */
   Edge representativeEdge(Node node) {
      boolean B = BaseNode.FLAG;
      if (node.inDegree() < 1) {
         return null;
      } else if (node.inDegree() < 2) {
         return node.firstInEdge();
      } else {
         EdgeCursor ec = node.inEdges();

         while (ec.ok()) {
            Edge inEdge = ec.edge();
            if (B) {
               return inEdge;
            }

            if (this.clusters.containsKey(inEdge.source())) {
               return inEdge;
            }

            ec.next();
            if (B) {
               break;
            }
         }

         return node.firstInEdge();
      }
   }

   /**
    * True when the node has a parent and that parent, after one backward resolve step if it was
    * added after build, is a cluster member.
    */
   public boolean hasSpan(Node n) {
      return n.inDegree() > 0 && this.interior.contains(this.resolve(n.firstInEdge().source(), false));
   }

   // Nodes that were not present during build are replaced by a neighbour.
   private Node resolve(Node node, boolean forward) {
      Node result = node;
      if (!Boolean.TRUE.equals(this.visited.get(node))) {
         if (forward) {
            result = node.outDegree() > 0 ? node.firstOutEdge().target() : node;
            if (!BaseNode.FLAG) {
               return result;
            }
         }

         result = node.inDegree() > 0 ? node.firstInEdge().source() : node;
      }

      return result;
   }

   /**
    * Looks at the source of the first in-edge only, but at every successor; the first interior
    * node found ends the search.
    */
   public boolean touchesInterior(Node node) {
      boolean B = BaseNode.FLAG;
      if (node.inDegree() > 0 && this.isInterior(node.firstInEdge().source())) {
         return true;
      }

      NodeCursor successors = node.successors();

      while (successors.ok()) {
         boolean touched = this.isInterior(successors.node());
         if (B) {
            return touched;
         }

         if (touched) {
            return true;
         }

         successors.next();
         if (B) {
            break;
         }
      }

      return false;
   }
}
