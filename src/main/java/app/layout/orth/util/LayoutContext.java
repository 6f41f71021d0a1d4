package app.layout.orth.util;

import app.graph.BoolMap;
import app.layout.AbstractGraphLayouter;

/**
 * One run of the {@link EdgeRouter}: the graph, the router, and the edges it routes.
 */
class LayoutContext {
   private final AbstractGraphLayouter graph;
   private final EdgeRouter router;
   private final BoolMap scope;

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
}
