package app.layout.orth.util;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The search of an {@link EdgeRouter} run: the edge searched now, and the routes found so far with
 * their {@link RouteInfo}s. It is its own route store ({@link #getCurrentRoutes()},
 * {@link #getRouteData()}).
 */
class PathSearchContext implements LayoutGraphContext {
   private final LayoutContext context;
   private Edge edge;
   private final Map routes = new HashMap();
   private final Map infos = new IdentityHashMap();

   PathSearchContext(LayoutContext context) {
      this.context = context;
   }

   void setEdge(Edge edge) {
      this.edge = edge;
   }

   Edge getEdge() {
      return this.edge;
   }

   /** The edges searched together: the one edge searched now. */
   EdgeCursor getGroupEdges() {
      EdgeList edges = new EdgeList();
      edges.add(this.edge);
      return edges.cursor();
   }

   /** Whether the cell's corner lies in the box of the edge's source. */
   boolean isSource(Node cell) {
      List nodes = (List)cell.getAttribute(CellKeys.BENDS_KEY);
      return nodes != null && nodes.contains(this.edge.source());
   }

   boolean isTarget(Node cell) {
      List nodes = (List)cell.getAttribute(CellKeys.BENDS_KEY);
      return nodes != null && nodes.contains(this.edge.target());
   }

   public PenaltyConfig getPenaltyConfig() {
      return this.context.getConfiguration().getPenaltyConfig(this.edge);
   }

   RouteSettings getSettings() {
      return this.context.getRouter().getSettings();
   }

   PathSearchContext getCurrentRoutes() {
      return this;
   }

   PathSearchContext getRouteData() {
      return this;
   }

   RouteChain getRoute(Edge e) {
      return (RouteChain)this.routes.get(e);
   }

   /** The route kept for the edge: the one of its info. */
   RouteChain getStoredRoute(Edge e) {
      RouteInfo info = this.getEdgeInfo(e);
      return info == null ? null : info.path;
   }

   RouteInfo getRouteInfo(RouteChain route) {
      return (RouteInfo)this.infos.get(route);
   }

   RouteInfo getEdgeInfo(Edge e) {
      RouteChain route = this.getRoute(e);
      return route == null ? null : this.getRouteInfo(route);
   }

   /** Keeps the route found for the edge, in place of an earlier one. */
   void putRoute(Edge e, RouteChain route) {
      RouteChain old = (RouteChain)this.routes.put(e, route);
      if(old != null) {
         this.infos.remove(old);
      }
      this.infos.put(route, new RouteInfo(route));
   }
}
