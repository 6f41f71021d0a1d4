/*
 * Holds a graph, its grouping context and a node index in final fields set by a package-private
 * constructor. getState returns the node index and getInfo returns the grouping context.
 */
package app.graph.layout;

import app.layout.grouping.NodeIndex;

public class LayoutContext {
   private final app.layout.AbstractGraphLayouter graph;
   private final NodeIndex nodeIndex;
   private final app.layout.grouping.GraphContext graphInfo;

   LayoutContext(app.layout.AbstractGraphLayouter graph, app.layout.grouping.GraphContext graphInfo, NodeIndex nodeIndex) {
      this.graph = graph;
      this.nodeIndex = nodeIndex;
      this.graphInfo = graphInfo;
   }

   public app.layout.AbstractGraphLayouter getGraph() {
      return this.graph;
   }

   public NodeIndex getState() {
      return this.nodeIndex;
   }

   public app.layout.grouping.GraphContext getInfo() {
      return this.graphInfo;
   }
}
