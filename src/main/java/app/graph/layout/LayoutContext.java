package app.graph.layout;

import app.layout.grouping.NodeIndex;

/**
 * Holds the graph, grouping info and node index together. Each is set once in the constructor.
 */
public class LayoutContext {
   private final app.layout.AbstractGraphLayouter graph;
   private final NodeIndex layoutState;
   private final app.layout.grouping.GraphContext graphInfo;

   LayoutContext(app.layout.AbstractGraphLayouter graph, app.layout.grouping.GraphContext graphInfo, NodeIndex layoutState) {
      this.graph = graph;
      this.layoutState = layoutState;
      this.graphInfo = graphInfo;
   }

   public app.layout.AbstractGraphLayouter getGraph() {
      return this.graph;
   }

   public NodeIndex getState() {
      return this.layoutState;
   }

   public app.layout.grouping.GraphContext getInfo() {
      return this.graphInfo;
   }
}
