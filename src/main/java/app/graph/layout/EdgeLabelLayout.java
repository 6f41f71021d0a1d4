/*
 * Builds containment forces for fixed group nodes and sets edge lengths around them, then
 * registers the result with the engine as a single force source. The first pass creates an inner
 * box force and an outer push-out force for each fixed group. The second pass adds each nested
 * group's outer force to the inner list of its nearest fixed ancestor. The third pass gives every
 * other node one shared force list, and the edge pass sets lengths for edges that touch fixed
 * groups. The nodeForces map and the registered source stay alive until flush, which
 * FixedGroupingStage calls, releases them.
 */
package app.graph.layout;

import java.util.ArrayList;

class EdgeLabelLayout implements LayoutStage {
   private final LayoutEngine engine;
   /**
    * Per-node force lists built by apply and kept until flush. Each entry is either the inner list
    * of the node's nearest fixed-group ancestor or the shared root list.
    */
   private app.graph.Callback nodeForces;
   /**
    * Force source that apply registers with the engine. Flush removes it and sets the field to
    * null, so a second flush does nothing.
    */
   private Flags fixedGroupForce;

   EdgeLabelLayout(LayoutEngine engine) {
      this.engine = engine;
   }

   /**
    * Without a FIXED_GROUPS_KEY provider, a constant TRUE provider is used, so every group node
    * counts as a fixed group.
    */
   private app.graph.BoolMap resolveFixedGroups(app.layout.AbstractGraphLayouter graph) {
      app.graph.BoolMap fixedGroups = graph.getDataProvider(FixedGroupLayouter.FIXED_GROUPS_KEY);
      if(fixedGroups == null) {
         fixedGroups = app.util.ConstantProviders.create(Boolean.TRUE);
      }
      return fixedGroups;
   }

   public void apply(ForceContext context, GraphLayoutInfo info) {
      boolean alternate = ControlFlags.enabled;
      app.layout.AbstractGraphLayouter graph = info.getGraph();
      // A flat graph returns here before nodeForces is created, so no force source is registered.
      if(app.layout.grouping.GraphContext.isFlat(graph)) {
         return;
      }

      app.graph.BoolMap insetsMap = graph.getDataProvider(app.layout.grouping.GroupingKeys.GROUP_NODE_INSETS_KEY);
      this.nodeForces = graph.createNodeMap();
      app.layout.grouping.GraphContext grouping = new app.layout.grouping.GraphContext(graph);
      app.graph.Callback innerForces = graph.createNodeMap();
      app.graph.Callback outerForces = graph.createNodeMap();
      ArrayList rootForces = new ArrayList();
      // Fallback padding of 5 on every side for groups that have no insets in
      // GROUP_NODE_INSETS_KEY, or whose entry does not convert to Insets.
      app.geom.Insets defaultInsets = new app.geom.Insets(5.0D, 5.0D, 5.0D, 5.0D);
      app.graph.BoolMap fixedGroups = this.resolveFixedGroups(graph);
      int groupCount = 0;
      app.graph.NodeCursor cursor = graph.nodes();
      int flag;

      // First pass: counts the fixed groups and builds their inner and outer forces.
      while(true) {
         if(cursor.ok()) {
            app.graph.Node vertex = cursor.node();
            flag = grouping.isGroupNode(vertex)?1:0;
            if(alternate) {
               break;
            }

            if(flag != 0 && fixedGroups.getBool(vertex)) {
               ++groupCount;
               app.geom.Insets insets = defaultInsets;
               if(insetsMap != null) {
                  app.geom.Insets custom = app.geom.Insets.from(insetsMap.get(vertex));
                  if(custom != null) {
                     insets = custom;
                  }
               }

               // Example: a 100 by 60 group at (0,0) with the default insets gets the inner area
               // (5,5) of size 90 by 50.
               double x = graph.getX(vertex) + insets.left;
               double y = graph.getY(vertex) + insets.top;
               double width = graph.getWidth(vertex) - insets.left - insets.right;
               double height = graph.getHeight(vertex) - insets.top - insets.bottom;
               // The margin is a tenth of the smaller inner side. In the example that is 5, so the
               // outer box spans (-5,-5) with size 110 by 70.
               double margin = Math.min(width, height) / 10.0D;
               // keeps the group's content inside its inner area
               ForceModelAdapter inner = new ForceModelAdapter(new InsideBox(x, y, width, height, margin), ForceModelAdapter.INSIDE, 0.0D, 1.0D);
               inner.setStrength(10.0D);
               ArrayList forces = new ArrayList(1);
               forces.add(inner);
               innerForces.set(vertex, forces);
               // keeps other nodes outside of the group
               ForceModelAdapter outer = new ForceModelAdapter(new OutsideBox(graph.getX(vertex) - margin, graph.getY(vertex) - margin, graph.getWidth(vertex) + 2.0D * margin, graph.getHeight(vertex) + 2.0D * margin, margin), ForceModelAdapter.OUTSIDE, 0.0D, 1.0D);
               outer.setMode(ForceModelAdapter.PUSH_OUT);
               outer.setStrength(10.0D);
               // Only top-level fixed groups go into rootForces. Nodes that have no fixed ancestor
               // later receive this whole list.
               if(grouping.getParent(vertex) == grouping.getRoot()) {
                  rootForces.add(outer);
               }

               outerForces.set(vertex, outer);
               // Fixed groups are pinned with weight 1, so the forces act on their members rather
               // than moving the group itself.
               info.getLayoutNode(vertex).setWeight(1.0D);
               info.getLayoutNode(vertex).setFixed(true);
            }

            cursor.next();
            if(!alternate) {
               continue;
            }
         }

         // On a normal exit, flag holds the fixed-group count. A count of zero skips both later
         // node passes.
         flag = groupCount;
         break;
      }

      int remaining;
      nesting: {
         // Second pass: links each fixed group to the nearest fixed group above it.
         if(flag > 0) {
            app.graph.NodeCursor nodes = graph.nodes();
            nodeLoop:
            while(true) {
               boolean more = nodes.ok();
               scanLoop:
               while(more) {
                  app.graph.Node vertex = nodes.node();
                  remaining = grouping.isGroupNode(vertex)?1:0;
                  if(alternate) {
                     break nesting;
                  }

                  if(remaining != 0 && fixedGroups.getBool(vertex)) {
                     // Climbs toward the root and stops at the first ancestor that is itself
                     // flagged as a fixed group.
                     app.graph.Node ancestor = grouping.getParent(vertex);
                     while(ancestor != grouping.getRoot()) {
                        more = fixedGroups.getBool(ancestor);
                        if(alternate) {
                           continue scanLoop;
                        }

                        if(more) {
                           break;
                        }

                        ancestor = grouping.getParent(ancestor);
                        if(alternate) {
                           break;
                        }
                     }

                     // The nested group's outer force joins the ancestor's inner list, so members
                     // of the ancestor are pushed out of the nested group's box while being held
                     // inside the ancestor.
                     if(ancestor != grouping.getRoot()) {
                        ((ArrayList)innerForces.get(ancestor)).add(outerForces.get(vertex));
                     }
                  }

                  nodes.next();
                  if(alternate) {
                     break;
                  }

                  continue nodeLoop;
               }

               break;
            }
         }

         // remaining carries the fixed-group count into the final block.
         remaining = groupCount;
      }

      app.layout.grouping.GraphContext activeGrouping;
      if(remaining > 0) {
         app.graph.NodeCursor nodes = graph.nodes();
         assignLoop:
         while(true) {
            boolean more = nodes.ok();
            scanLoop:
            while(true) {
               if(more) {
                  app.graph.Node vertex = nodes.node();
                  LayoutNode node = info.getLayoutNode(vertex);
                  if(alternate) {
                     return;
                  }

                  // Nodes that are both fixed and flagged in fixedGroups, such as the groups
                  // pinned in the first pass, get no list. Every other node gets the inner list of
                  // its nearest fixed ancestor, or rootForces when it has none.
                  if(!node.isFixed() || !fixedGroups.getBool(vertex)) {
                     app.graph.Node ancestor = grouping.getParent(vertex);
                     while(ancestor != grouping.getRoot()) {
                        more = fixedGroups.getBool(ancestor);
                        if(alternate) {
                           continue scanLoop;
                        }

                        if(more) {
                           break;
                        }

                        ancestor = grouping.getParent(ancestor);
                        if(alternate) {
                           break;
                        }
                     }

                     if(ancestor != grouping.getRoot()) {
                        // The list object is assigned by reference, so all members of one fixed
                        // group share it, including the outer forces added in the second pass.
                        this.nodeForces.set(vertex, innerForces.get(ancestor));
                        if(alternate) {
                           this.nodeForces.set(vertex, rootForces);
                        }
                     } else {
                        this.nodeForces.set(vertex, rootForces);
                     }
                  }

                  nodes.next();
                  if(!alternate) {
                     break;
                  }
               }

               app.graph.EdgeCursor edges = graph.edges();
               while(edges.ok()) {
                  app.graph.Edge edge = edges.edge();
                  activeGrouping = grouping;
                  if(alternate) {
                     activeGrouping.dispose();
                     return;
                  }

                  lengths: {
                     // Group edges are skipped. Only edges between ordinary nodes get adjusted
                     // lengths.
                     if(!activeGrouping.isGroupEdge(edge)) {
                        app.graph.Node source = edge.source();
                        app.graph.Node target = edge.target();
                        app.graph.Node sourceGroup = grouping.getParent(source);
                        app.graph.Node targetGroup = grouping.getParent(target);
                        // Only the direct parent is checked, so a node whose parent is a non-fixed
                        // group inside a fixed group counts as not fixed here.
                        int sourceFixed = sourceGroup != grouping.getRoot() && fixedGroups.getBool(sourceGroup)?1:0;
                        int targetFixed = targetGroup != grouping.getRoot() && fixedGroups.getBool(targetGroup)?1:0;
                        // Example: endpoints in two different fixed groups centred at (0,0) and
                        // (30,40) get an edge length of 50, the distance between the centres.
                        if(sourceFixed != 0 && targetFixed != 0 && targetGroup != sourceGroup) {
                           double sourceX = graph.getCenterX(sourceGroup);
                           double sourceY = graph.getCenterY(sourceGroup);
                           double targetX = graph.getCenterX(targetGroup);
                           double targetY = graph.getCenterY(targetGroup);
                           double distance = Math.sqrt((targetX - sourceX) * (targetX - sourceX) + (targetY - sourceY) * (targetY - sourceY));
                           info.getEdgeInfo(edge).setLength(distance);
                           if(!alternate) {
                              break lengths;
                           }
                        }

                        // An edge from a top-level node into a fixed group gets 0.3 times the
                        // group's half-diagonal. A 60 by 80 group has a half-diagonal of 50, which
                        // gives a length of 15.
                        if(targetFixed != 0 && sourceGroup == grouping.getRoot()) {
                           double halfWidth = graph.getWidth(targetGroup) / 2.0D;
                           double halfHeight = graph.getHeight(targetGroup) / 2.0D;
                           double radius = Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
                           info.getEdgeInfo(edge).setLength(radius * 0.3D);
                           if(!alternate) {
                              break lengths;
                           }
                        }

                        // This mirrors the previous case for an edge leaving a fixed group toward
                        // a top-level node.
                        if(targetGroup == grouping.getRoot() && sourceFixed != 0) {
                           double halfWidth = graph.getWidth(sourceGroup) / 2.0D;
                           double halfHeight = graph.getHeight(sourceGroup) / 2.0D;
                           double radius = Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
                           info.getEdgeInfo(edge).setLength(radius * 0.3D);
                        }
                     }
                  }

                  edges.next();
                  if(alternate) {
                     break;
                  }
               }

               // When there are no fixed groups, no force is registered, but nodeForces still
               // stays for flush to dispose.
               this.fixedGroupForce = new Flags(this.nodeForces);
               this.engine.addForceSource(this.fixedGroupForce);
               break assignLoop;
            }
         }
      }

      // The temporary maps can be released here because nodeForces holds its own references to the
      // lists.
      graph.disposeNodeMap(innerForces);
      graph.disposeNodeMap(outerForces);
      activeGrouping = grouping;
      activeGrouping.dispose();
   }

   void flush(GraphLayoutInfo info) {
      // Undoes apply: releases the node map and unregisters the force source. Both fields are
      // nulled, so repeated calls are harmless.
      if(this.nodeForces != null) {
         info.getGraph().disposeNodeMap(this.nodeForces);
         this.nodeForces = null;
      }

      if(this.fixedGroupForce != null) {
         this.engine.removeForceSource(this.fixedGroupForce);
         this.fixedGroupForce = null;
      }

   }
}
