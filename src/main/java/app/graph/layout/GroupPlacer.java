package app.graph.layout;

import app.graph.ClusterId;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.grouping.GraphContext;

/**
 * After each step, gives every group node the box around its children plus a margin of a tenth
 * of the node distance and edge length, the deepest groups first. Groups of weight 1 keep their
 * box. No-op without grouping info.
 */
final class GroupPlacer implements LayoutStage {
   private final LayoutPipeline pipeline;

   GroupPlacer(LayoutPipeline pipeline) {
      this.pipeline = pipeline;
   }

   public void apply(ForceContext context, GraphLayoutInfo info) {
      GraphContext grouping = pipeline.grouping;
      if (grouping == null) {
         return;
      }
      double margin = (context.getNodeDistance() + context.getEdgeLength()) / 10.0D;
      for (ClusterId cell = pipeline.descendants.lastCell(); cell != null; cell = cell.previous()) {
         Node group = (Node) cell.getValue();
         if (!grouping.isGroupNode(group) || grouping.getChildren(group).isEmpty()) {
            continue;
         }
         double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
         for (NodeCursor nc = grouping.getChildren(group).nodes(); nc.ok(); nc.next()) {
            LayoutNode child = info.getLayoutNode(nc.node());
            minX = Math.min(minX, child.getMinX());
            maxX = Math.max(maxX, child.getMaxX());
            minY = Math.min(minY, child.getMinY());
            maxY = Math.max(maxY, child.getMaxY());
         }
         LayoutNode node = info.getLayoutNode(group);
         if (node.getWeight() >= 1.0D) {
            continue;
         }
         double radius = node.getRadius();
         node.setSize(maxX - minX + 2 * margin, maxY - minY + 2 * margin);
         // The size sets the radius anew; the sizer's radius is kept.
         node.setRadius(radius);
         node.setPosition((minX + maxX) / 2, (minY + maxY) / 2, 0.0D);
      }
   }
}
