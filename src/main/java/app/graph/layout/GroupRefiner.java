/*
 * Runs as a stage that reads the grouping from the shared pipeline and the boxes from the layout
 * info. For each group node it checks every node of the layout graph, skips the group itself,
 * shielded nodes and fixed nodes, and snaps the others whose center lies strictly inside the box.
 */
package app.graph.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.grouping.GraphContext;

/**
 * After each step, puts a node that is not inside a group but whose center entered the group's
 * box back onto the nearest side of that box. No-op without grouping info.
 */
final class GroupRefiner implements LayoutStage {
   private final LayoutPipeline pipeline;

   GroupRefiner(LayoutPipeline pipeline) {
      this.pipeline = pipeline;
   }

   public void apply(ForceContext context, GraphLayoutInfo info) {
      GraphContext grouping = pipeline.grouping;
      if (grouping == null) {
         return;
      }
      for (NodeCursor groups = info.getLayoutGraph().nodes(); groups.ok(); groups.next()) {
         Node group = groups.node();
         if (!grouping.isGroupNode(group)) {
            continue;
         }
         LayoutNode box = info.getLayoutNode(group);
         for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
            LayoutNode node = info.getLayoutNode(nc.node());
            // Shielded covers a node lying in this group at any depth, and a group this node lies
            // in, so members and enclosing groups are never moved.
            if (nc.node() == group || NodeChecks.isShielded(node, box) || node.isFixed()) {
               continue;
            }
            double x = node.getCenterX();
            double y = node.getCenterY();
            if (x <= box.getMinX() || x >= box.getMaxX() || y <= box.getMinY() || y >= box.getMaxY()) {
               continue;
            }
            double left = x - box.getMinX();
            double right = box.getMaxX() - x;
            double top = y - box.getMinY();
            double bottom = box.getMaxY() - y;
            double least = Math.min(Math.min(left, right), Math.min(top, bottom));
            // Ties go to left, then right, then top; in a box from 0 to 100 a center at (10, 50)
            // has left 10 and moves to x 0, keeping its y.
            if (least == left) {
               node.setX(box.getMinX());
            } else if (least == right) {
               node.setX(box.getMaxX());
            } else if (least == top) {
               node.setY(box.getMinY());
            } else {
               node.setY(box.getMaxY());
            }
         }
      }
   }
}
