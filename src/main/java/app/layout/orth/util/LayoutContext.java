package app.layout.orth.util;

import app.graph.BoolMap;
import app.graph.Edge;
import app.graph.Graph;
import app.layout.AbstractGraphLayouter;

/**
 * One run of the {@link EdgeRouter}: the graph, the router, and the edges it routes. It is also
 * the run's configuration ({@link #getConfiguration()}): the penalty settings of each edge.
 */
class LayoutContext {
   private final AbstractGraphLayouter graph;
   private final EdgeRouter router;
   private final BoolMap scope;
   private final RouteRequirements requirements = new RouteRequirements();

   LayoutContext(AbstractGraphLayouter graph, EdgeRouter router, BoolMap scope) {
      this.graph = graph;
      this.router = router;
      this.scope = scope;
   }

   AbstractGraphLayouter getGraph() {
      return this.graph;
   }

   AbstractGraphLayouter getLayouter() {
      return this.graph;
   }

   EdgeRouter getRouter() {
      return this.router;
   }

   /** True for the edges this run routes; the others keep their paths and are obstacles. */
   BoolMap getScope() {
      return this.scope;
   }

   LayoutContext getConfiguration() {
      return this;
   }

   /** The settings registered for the edge under the descriptor key, else the router's default. */
   PenaltyConfig getPenaltyConfig(Edge e) {
      BoolMap configs = this.graph.getDataProvider(EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY);
      Object config = configs == null ? null : configs.get(e);
      return config != null ? (PenaltyConfig)config : this.getDefaultPenaltyConfig();
   }

   PenaltyConfig getDefaultPenaltyConfig() {
      return this.router.getDefaultPenaltyConfig();
   }

   /** Whether the edge is left out of this run: it keeps its path. */
   boolean isExcluded(Edge e, Graph graph) {
      return !this.scope.getBool(e);
   }

   RouteRequirements getRequirements() {
      return this.requirements;
   }

   EdgeRoutes getEdgeRoutes(Edge e) {
      return new EdgeRoutes(this.graph, e);
   }
}
