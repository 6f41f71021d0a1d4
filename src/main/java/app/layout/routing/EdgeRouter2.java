/*
 * Contract for routing a graph's edges from its layers, edge information and layout operations.
 */
package app.layout.routing;

import app.layout.AbstractGraphLayouter;

public interface EdgeRouter2 {
   void routeEdges(AbstractGraphLayouter graph, NodeTable layers, EdgeInfoMap edgeInfos, LayoutOperations operations);
}
