package app.graph.layout;

/**
 * Weighs a node by its current z centre from the layout info, or 0 for a node the info does not
 * know.
 */
class NodeWeightFunction implements app.graph.layout.metric.NodeFunction {
   private final GraphLayoutInfo graphInformation;
   private final DepthLayouter owner;

   NodeWeightFunction(DepthLayouter owner, GraphLayoutInfo graphInformation) {
      this.owner = owner;
      this.graphInformation = graphInformation;
   }

   public double weightOf(app.graph.Node node) {
      NodeInfo info = this.graphInformation.getNodeInfo(node);
      return info == null?0.0D:info.getCenterZ();
   }
}
