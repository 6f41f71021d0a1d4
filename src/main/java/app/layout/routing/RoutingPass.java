/*
 * Three routing steps over a layered graph: laying out edges, measuring the route between two
 * nodes of one layer as a number, and applying the routes.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;
import app.graph.Node;

public interface RoutingPass {
   void layoutEdges(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos);

   double measureRoute(AbstractGraphLayouter graph, LayoutState layer, EdgeInfoMap edgeInfos, Node first, Node second);

   void applyRoutes(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos);
}
