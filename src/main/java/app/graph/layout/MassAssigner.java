/*
 * Prepares grouped graphs for the force layout and sizes group nodes from their children. It first
 * clears the pipeline's grouping and descendants, so a graph without groups leaves both null. For
 * a grouped graph, it stores a new grouping context, pins every group node and links each nested
 * node's layout node to its parent's node info. It then walks the root's descendants from the last
 * one backwards and sets the mass and radius of each group node that is not skipped.
 */
package app.graph.layout;

final class MassAssigner implements LayoutStage {
   private final LayoutPipeline owner;

   MassAssigner(LayoutPipeline owner) {
      this.owner = owner;
   }

   public void apply(ForceContext context, GraphLayoutInfo info) {
      boolean alternate = ControlFlags.enabled;
      // Clearing both values first means later users never see data left over from a previous
      // graph.
      LayoutPipeline.setGrouping(this.owner, null);
      LayoutPipeline.setDescendants(this.owner, null);
      app.layout.AbstractGraphLayouter graph = info.getGraph();
      if(!app.layout.grouping.GraphContext.isGrouped(graph)) {
         return;
      }

      LayoutPipeline.setGrouping(this.owner, new app.layout.grouping.GraphContext(graph));
      app.graph.NodeCursor cursor = graph.nodes();
      LayoutPipeline layout;
      while(true) {
         if(cursor.ok()) {
            app.graph.Node vertex = cursor.node();
            LayoutNode node = info.getLayoutNode(vertex);
            layout = this.owner;
            if(alternate) {
               break;
            }

            if(LayoutPipeline.getGrouping(layout).isGroupNode(vertex)) {
               node.setFixed(true);
            }

            // Top-level nodes keep no parent, so only nodes inside a group are tied to their
            // group.
            if(LayoutPipeline.getGrouping(this.owner).getParent(vertex) != LayoutPipeline.getGrouping(this.owner).getRoot()) {
               node.setParent(info.getNodeInfo(LayoutPipeline.getGrouping(this.owner).getParent(vertex)));
            }

            cursor.next();
            if(!alternate) {
               continue;
            }
         }

         layout = this.owner;
         break;
      }

      LayoutPipeline.setDescendants(layout, LayoutPipeline.getGrouping(this.owner).getDescendants(LayoutPipeline.getGrouping(this.owner).getRoot()));
      // Example: a node distance of 20 and an edge length of 40 give a spacing of 30.
      double spacing = context.getNodeDistance() * 0.5D + context.getEdgeLength() * 0.5D;
      // walk the descendants from the last one backwards
      app.graph.ClusterId cell = LayoutPipeline.getDescendants(this.owner).lastCell();

      while(cell != null) {
         app.graph.Node group = (app.graph.Node)cell.value();
         sizing: {
            // Skipped groups and plain nodes keep their existing mass and radius.
            if(LayoutPipeline.getGrouping(this.owner).isGroupNode(group) && !info.getNodeInfo(group).isSkipped()) {
               double squareSum = 0.0D;
               app.graph.NodeList2 children = LayoutPipeline.getGrouping(this.owner).getChildren(group);
               double minX = Double.MAX_VALUE;
               double minY = Double.MAX_VALUE;
               double minZ = Double.MAX_VALUE;
               double maxX = -Double.MAX_VALUE;
               double maxY = -Double.MAX_VALUE;
               double maxZ = -Double.MAX_VALUE;
               app.graph.ClusterId childCell = children.firstCell();

               while(childCell != null) {
                  NodeInfo child = info.getNodeInfo((app.graph.Node)childCell.value());
                  double halfSize = child.getRadius();
                  // Each child adds 3 times its squared radius. Two children of radius 10 add 600.
                  squareSum += halfSize * halfSize * 3.0D;
                  double x = child.getCenterX();
                  double y = child.getCenterY();
                  double z = child.getCenterZ();
                  double radius = child.getRadius();
                  minX = Math.min(minX, x - radius);
                  maxX = Math.max(maxX, x + radius);
                  minY = Math.min(minY, y - radius);
                  maxY = Math.max(maxY, y + radius);
                  minZ = Math.min(minZ, z - radius);
                  maxZ = Math.max(maxZ, z + radius);
                  childCell = childCell.next();
                  if(alternate) {
                     break sizing;
                  }

                  if(alternate) {
                     break;
                  }
               }

               // With 2 children, a sum of 600 and a spacing of 30, this is sqrt(600/3) + 27,
               // about 41.1. The mass is then about 41.1 × sqrt(2) × 0.5 + 30, about 59.1, and 0.9
               // of that, about 53.2, is stored.
               double childSpacing = Math.sqrt(squareSum / (children.size() + 1)) + spacing * 0.9D;
               double mass = Math.sqrt(childSpacing * childSpacing * children.size()) * 0.5D + spacing;
               LayoutNode node = info.getLayoutNode(group);
               node.setMass(mass * 0.9D);
               // The radius is the largest half-extent of the children's bounding box over x, y
               // and z, with a floor of 50. Children at x 0 and x 100 with radius 10 span 120,
               // giving 60. A group with no children leaves the extremes untouched, so the
               // difference is negative infinity and the radius becomes 50.
               node.setRadius(Math.max(50.0D, Math.max(Math.max((maxX - minX) / 2.0D, (maxY - minY) / 2.0D), (maxZ - minZ) / 2.0D)));
            }

            cell = cell.previous();
         }

         if(alternate) {
            break;
         }
      }

   }
}
