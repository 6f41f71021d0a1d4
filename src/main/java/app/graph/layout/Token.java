package app.graph.layout;

import app.geom.Point;
import app.graph.BoolMap;
import app.graph.NodeCursor;
import app.layout.graph.LayoutKeys;
import java.util.HashSet;
import java.util.Set;

/**
 * The engine's first init action. Nodes that lie on the center of an earlier node are moved off
 * it by a random offset of up to half the edge length, so that the forces can part them. When
 * the graph holds a selection under LayoutKeys.SELECTED_NODES_KEY, only the selected nodes move;
 * the others get weight 1.
 */
class Token implements LayoutAction {
   private final LayoutEngine engine;
   private final JitterForce jitter = new JitterForce();

   Token(LayoutEngine engine) {
      this.engine = engine;
   }

   public void apply(RunContext context, GraphLayoutInfo info) {
      Set<Point> centers = new HashSet<>();
      BoolMap selection = info.getLayoutGraph().getDataProvider(LayoutKeys.SELECTED_NODES_KEY);
      // the nodes that stay come first, so that only moving nodes are moved off a center
      for (int pass = 0; pass < 2; pass++) {
         for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
            boolean moves = selection == null || selection.getBool(nc.node());
            LayoutNode node = info.getLayoutNode(nc.node());
            while (moves == (pass == 1) && !centers.add(new Point(node.getCenterX(), node.getCenterY())) && moves) {
               Vector3 push = this.jitter.applyForce(node, context, new DefaultVector3());
               double range = context.getEdgeLength() / 2.0D;
               node.setPosition(node.getCenterX() + push.getX() * range, node.getCenterY() + push.getY() * range, 0.0D);
            }
         }
      }
      if (selection == null) {
         return;
      }
      for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
         if (!selection.getBool(nc.node())) {
            info.getLayoutNode(nc.node()).setWeight(1.0D);
         }
      }
   }
}
