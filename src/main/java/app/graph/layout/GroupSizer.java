/*
 * Resizes each non-skipped group node so its radius moves toward the half-extent of its children's
 * bounding box. Each child counts as a cube of its own radius around its center.
 */
package app.graph.layout;

import app.graph.ClusterId;
import app.graph.Node;
import app.layout.grouping.GraphContext;

/**
 * For group nodes, sets the size based on the extent of all its children.
 */
final class GroupSizer implements LayoutStage {
  private final LayoutPipeline pipeline;

  GroupSizer(LayoutPipeline p) {
    pipeline = p;
  }

  /**
   * No-op without grouping info. Walks pipeline.descendants backwards from its last cell. Skipped groups
   * keep their size.
   */
  public void apply(ForceContext context, GraphLayoutInfo nodes) {
    boolean opt = SpacingPolicy.enabled;
    GraphContext info = pipeline.grouping;
    if(info == null) return;
    ClusterId cell = pipeline.descendants.lastCell();
    while(cell != null) {
      Node vertex = (Node) cell.getValue();
      if(info.isGroupNode(vertex))
        if(!nodes.nodeInfo(vertex).isSkipped()) {
          var members = info.getChildren(vertex);

          // The bounds start at opposite extremes. A group with no children keeps them, so every
          // span is negative infinity and the floor of 50 applies.
          double left = Double.MAX_VALUE, top = Double.MAX_VALUE, front =
              Double.MAX_VALUE;
          double right = -Double.MAX_VALUE, bottom =
              -Double.MAX_VALUE, back = -Double.MAX_VALUE;
          for(var itr = members.firstCell(); itr != null; itr = itr.next()) {
            NodeInfo n = nodes.nodeInfo((Node) itr.getValue());
            double x = n.getCenterX(), y = n.getCenterY(), z = n.getCenterZ();
            double halfWidth = n.getRadius();
            left = Math.min(left, x - halfWidth);
            right = Math.max(right, x + halfWidth);
            top = Math.min(top, y - halfWidth);
            bottom = Math.max(bottom, y + halfWidth);
            front = Math.min(front, z - halfWidth);
            back = Math.max(back, z + halfWidth);
            if(opt) break;
          }
          LayoutNode group = nodes.nodeValue(vertex);

          // The new radius keeps 40 percent of the old one and adds 60 percent of the larger of 50
          // and the biggest half-span. An old radius of 100 and a half-span of 150 give 40 + 90 =
          // 130.
          double min = 50;
          group.setRadius(group.getRadius() * 0.4 +
              Math.max(min,
                  Math.max(
                      Math.max((right - left) / 2,
                          (bottom - top) / 2),
                      (back - front) / 2))
              * 0.6);
        }
      cell = cell.previous();
      if(opt) break;
    }
  }
}
