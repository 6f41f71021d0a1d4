package app.graph.layout;

import app.graph.DataProvider;
import app.graph.NodeCursor;
import app.graph.layout.metric.NodeFunction;

/**
 * The force layout on depth planes: a node with a value under DEPTH_KEY lies on the plane z =
 * value times the edge length for the whole run (after each step it is put back on it), so nodes
 * of different planes push each other less and may overlap. At the end the graph's nodes are
 * sorted by their depth, the deepest first, so that a view drawing them in graph order draws the
 * nearer ones over the deeper ones.
 */
public class DepthLayouter extends LayoutEngine {
   /** The depth (a number) of each node; nodes without one lie on plane 0. */
   public static final Object DEPTH_KEY = "app.graph.layout.DepthLayouter.DEPTH_KEY";

   public DepthLayouter() {
      this.addInitAction(this::placeOnPlanes);
      this.addPostAction(this::placeOnPlanes);
      this.addFinalAction(this::sortByDepth);
   }

   private void placeOnPlanes(RunContext context, GraphLayoutInfo info) {
      DataProvider depths = info.getLayoutGraph().getDataProvider(DEPTH_KEY);
      if (depths == null) {
         return;
      }
      for (NodeCursor nc = info.getLayoutGraph().nodes(); nc.ok(); nc.next()) {
         info.getLayoutNode(nc.node()).setZ(depths.getDouble(nc.node()) * context.getEdgeLength());
      }
   }

   private void sortByDepth(RunContext context, GraphLayoutInfo info) {
      NodeFunction depth = new NodeWeightFunction(this, info);
      info.getLayoutGraph().sortNodes((a, b) -> Double.compare(depth.weightOf((app.graph.Node) b), depth.weightOf((app.graph.Node) a)));
   }
}
